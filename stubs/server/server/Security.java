package server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * security/*: login, the device token, the secret question, password changes and logout.
 * Login takes the user and password from the Authorization2 header, "Basic " then the
 * base64 user, a colon and the base64 password. After MAX_FAILED_LOGINS wrong passwords in a row
 * the user is locked out (code 17) until the password is changed.
 */
class Security {

    static final int MAX_FAILED_LOGINS = 5;

    private final Server server;

    Security(Server server) {
        this.server = server;
    }

    void register(Map<String, Function<Server.Request, Object>> routes) {
        routes.put("/security/login", this::login);
        routes.put("/security/sendDeviceToken", server.signedIn(this::sendDeviceToken));
        routes.put("/security/getSecretQuestion", this::getSecretQuestion);
        routes.put("/security/validateSecretAnswer", this::validateSecretAnswer);
        routes.put("/security/changePassword", this::changePassword);
        routes.put("/security/logout", this::logout);
    }

    /**
     * An answer that carries the server's API version, as every security answer does.
     */
    private Map<String, Object> answer(int code) {
        Map<String, Object> answer = Server.code(code);
        answer.put("serverVersionForAPI", server.apiVersion);
        return answer;
    }

    private Object login(Server.Request request) {
        Data.Organization organization = server.data.organization(request.param("organizationName"));
        if (organization == null) {
            return answer(6);
        }
        String[] credentials = credentials(request.header("Authorization2"));
        Data.User user = credentials == null ? null : server.data.user(organization.name, credentials[0]);
        if (user == null) {
            return answer(2);
        }
        if (user.failedLogins >= MAX_FAILED_LOGINS) {
            return withMessage(answer(17), "lockout_minutes", "30");
        }
        if (!user.password.equals(credentials[1])) {
            user.failedLogins++;
            if (user.failedLogins >= MAX_FAILED_LOGINS) {
                return withMessage(answer(17), "lockout_minutes", "30");
            }
            return withMessage(answer(5), "remaining_attempt", String.valueOf(MAX_FAILED_LOGINS - user.failedLogins));
        }
        if (user.passwordExpired) {
            return answer(13);
        }
        user.failedLogins = 0;
        user.deviceToken = request.param("deviceToken");
        return signIn(request, organization, user);
    }

    /**
     * The user and password of a "Basic user64:password64" header, or null.
     */
    private static String[] credentials(String header) {
        if (header == null || !header.startsWith("Basic ") || !header.contains(":")) {
            return null;
        }
        String[] parts = header.substring("Basic ".length()).split(":", 2);
        Base64.Decoder decoder = Base64.getDecoder();
        return new String[] {new String(decoder.decode(parts[0]), StandardCharsets.UTF_8),
                new String(decoder.decode(parts[1]), StandardCharsets.UTF_8)};
    }

    private Object signIn(Server.Request request, Data.Organization organization, Data.User user) {
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("auth_token", server.sessions.open(user));
        login.put("language", user.language);
        login.put("is_24_hour", user.is24Hour);
        login.put("language_version", organization.languageVersion);
        login.put("res", organization.strings);
        Map<String, Object> answer = answer(0);
        answer.put("forgotpassUrl", request.base() + "/forgotPassword");
        answer.put("login", login);
        return answer;
    }

    private static Map<String, Object> withMessage(Map<String, Object> answer, String key, String value) {
        Map<String, String> message = new LinkedHashMap<>();
        message.put(key, value);
        answer.put("response_message", message);
        return answer;
    }

    private Object sendDeviceToken(Server.Request request) {
        request.user.deviceToken = request.param("deviceToken");
        return Server.code(0);
    }

    private Object getSecretQuestion(Server.Request request) {
        Data.User user = server.data.user(request.param("organizationName"), request.param("userName"));
        if (server.data.organization(request.param("organizationName")) == null) {
            return answer(6);
        }
        if (user == null) {
            return answer(2);
        }
        return withMessage(answer(0), "secret_question", user.secretQuestion);
    }

    /**
     * A right answer and e-mail address sends the user a new password; here the mail is only
     * written to the server's log.
     */
    private Object validateSecretAnswer(Server.Request request) {
        Data.User user = server.data.user(request.param("organizationName"), request.param("userName"));
        if (user == null) {
            return answer(2);
        }
        if (!user.secretAnswer.equalsIgnoreCase(String.valueOf(request.param("secretAnswer")).trim())
                || !user.email.equalsIgnoreCase(String.valueOf(request.param("userEmail")).trim())) {
            return answer(20);
        }
        System.out.println("mail to " + user.email + ": password reset for " + user.name);
        return answer(0);
    }

    private Object changePassword(Server.Request request) {
        Data.Organization organization = server.data.organization(request.param("organizationName"));
        if (organization == null) {
            return answer(6);
        }
        Data.User user = server.data.user(organization.name, request.param("userName"));
        if (user == null) {
            return answer(2);
        }
        if (!user.password.equals(request.param("oldPassword"))) {
            return answer(22);
        }
        String password = request.param("newPassword");
        if (password == null || password.isEmpty()) {
            return answer(23);
        }
        user.password = password;
        user.passwordExpired = false;
        user.failedLogins = 0;
        user.deviceToken = request.param("deviceToken");
        return signIn(request, organization, user);
    }

    private Object logout(Server.Request request) {
        server.sessions.close(request.header("auth_token"));
        return Server.code(0);
    }
}
