package com.crittercism.app;

/** Stand-in for the Crittercism SDK's configuration: it only keeps the one setting the app makes. */
public class CrittercismConfig {
    private boolean versionCodeIncluded;

    /**
     * The flag is only stored and never read, while the real SDK adds the version code to the
     * reported version string.
     */
    public void setVersionCodeToBeIncludedInVersionString(boolean included) {
        versionCodeIncluded = included;
    }
}
