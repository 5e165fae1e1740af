/*
 * Shows the license text with title, bold, list and link styling, and records whether the user
 * accepted it. onCreate inflates the layout, lets setupView choose a display mode from an intent
 * extra, wraps the fixed text in a SpannableStringBuilder, attaches spans at hard-coded character
 * offsets into that text, and hands the result to the TextView. With the extra absent, the agree
 * and disagree handlers drive the flow: onAgree saves a boolean preference and moves on to the
 * login screen, while onDisagree only shows a dialog. With the extra set, the button row is hidden
 * and a back button closes the activity with the same exit animation that onBackPressed uses.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oracle.inmotion.Utilities.CustomBulletSpan;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;

/**
 * Keeps no state besides the constant text; every span is rebuilt on each onCreate, including when
 * a configuration change recreates the activity.
 */
public class EulaActivity extends Activity {

    private final String EULA_TEXT = "END USER LICENSE AGREEMENT\n\n" + 
    		"PLEASE SCROLL DOWN AND READ ALL OF THE FOLLOWING TERMS AND CONDITIONS OF THIS END USER LICENSE AGREEMENT (“Agreement”) CAREFULLY BEFORE CLICKING AN “AGREE” OR SIMILAR BUTTON OR INSTALLING OR USING THE PROGRAM. THIS AGREEMENT IS A LEGALLY BINDING CONTRACT BETWEEN YOU AND ZENTOR SYSTEMS, INC. " + 
    		"THAT SETS FORTH THE TERMS AND CONDITIONS THAT GOVERN YOUR USE OF THE PROGRAM.  BY CLICKING AN “AGREE” OR SIMILAR BUTTON  "+
    		"OR BY INSTALLING AND/OR USING THE PROGRAM, YOU AGREE TO ABIDE BY ALL OF THE TERMS AND CONDITIONS STATED OR REFERENCED HEREIN.  IF YOU DO NOT AGREE TO ABIDE BY THESE TERMS AND CONDITIONS, "+
    		"DO NOT CLICK AN “AGREE” OR SIMILAR BUTTON AND DO NOT INSTALL OR USE THE PROGRAM. YOU MUST ACCEPT AND ABIDE BY THESE TERMS AND CONDITIONS AS PRESENTED TO YOU – ANY CHANGES, ADDITIONS OR DELETIONS "+
    		"BY YOU TO THESE TERMS AND CONDITIONS WILL NOT BE ACCEPTED BY ZENTOR AND WILL NOT BE PART OF THIS AGREEMENT. \n"+
    		"\u00a0\n"+
    		"“Zentor” refers to Zentor Systems, Inc., for and on behalf of itself and its subsidiaries and affiliates under common control. “You” and “Your” refer to the individual or entity that has agreed to use the program (as defined below) in accordance with this Agreement. "+
    		"“Device” refers to the compatible product running the Android operating system that You own or control.  “Program” refers to the software application provided with this Agreement and any program documentation provided by Zentor and licensed to You subject to the terms and conditions of this Agreement. "+
    		"“Associated Product” refers to the separately licensed  product or cloud service offering associated with the Program which You are an authorized user of pursuant to the terms of the Associated Product Agreement. “Associated Product Agreement” refers to the Zentor license "+
    		"or services agreement for the Associated Product.\n"+
    		"\n"+
    		"This Agreement is governed by and construed in accordance with the substantive and procedural laws of the United States and the State of California, except that body of California law concerning conflicts of law. "+
    		"You and Zentor agree to submit to the exclusive jurisdiction of, and venue in, the courts of San Francisco or Santa Clara counties in California in any dispute arising out of or relating to this Agreement. The United Nations Convention on Contracts for the International Sale of Goods and the Uniform Computer Information Transactions Act do not apply to this Agreement. \n"+
    		"\n"+
    		"INTRODUCTION\n"+
    		"Once installed and properly configured on Your Device, the Program will enable You to use Your Device to access the Associated Product as permitted by the Associated Product Agreement. "+
    		" Your use of the Program and the Associated Product is subject to the terms referenced herein, including the terms of the Associated Product Agreement.\n"+
    		"\n"+
    		"LICENSE\n"+
    		"Subject to the terms set forth in this Agreement, Zentor grants You a nonexclusive, nontransferable, nonsublicensable, revocable, limited right and license to install and run the Program on Your Device solely in connection with Your authorized use of the Associated Product.\n"+
    		"\n"+
    		"Your use of the Associated Product is governed by the terms of the Associated Product Agreement.  Your right to use the Program will cease upon the earlier of (i) the expiration, termination or suspension of the Associated Product Agreement, or (ii) the expiration, termination or suspension of Your status as an authorized user of the Associated Product.  Zentor may audit Your use of the Program. You are not permitted to use the Program for any purpose other than in connection with Your authorized use of the Associated Product.  You agree to comply with any applicable third party terms when using the Program.\n"+
    		"\n"+
    		"CONSENT TO USE LOCATION-BASED SERVICES AND DATA\n"+
    		"The Program may contain or use location-based services.  If You enable, use or access such location-based services in connection with the Program, You hereby consent to the collection, transmission and use of Your location data by the Program. "+
    		"Information about the Program’s collection and use of location data will be specified in the Program’s About section; such use may include verifying or otherwise recording your location for the purposes specified in the Data Collection and Privacy section below.\n"+
    		"\n"+
    		"If the Program provides real-time location or route guidance, YOU ASSUME ALL RISKS ASSOCIATED WITH YOUR USE OF SUCH REAL TIME LOCATION DATA OR ROUTE GUIDANCE.  LOCATION DATA MAY NOT BE ACCURATE.\n"+
    		"\n"+
    		"DATA COLLECTION AND PRIVACY\n"+
    		"The Program may collect information about or from Your use of the Program, including information You provide directly or through automated means, such as geolocation (only if You choose to enable location-based services), Program usage, time stamp, Device and operating system identification, login credentials, or other information as outlined in Zentor’s applicable Privacy Policy, available at "+
    		"http://zentor.example/us/legal/privacy/index.html.  To the extent that Zentor receives information in relation with its provision of the Associated Product or Program, Zentor may use this information for purposes specified in the applicable Privacy Policy, such as for providing the services specified under the Associated Product Agreement, enabling features or content based on or otherwise recording Your location, identity management, security, auditing, marketing, and product improvement.\n"+
    		"\n"+
    		"The Program may provide You with the ability to connect with non-Zentor websites, services, and applications, which may allow the third party to collect or share information about Your use of the Program.  Further, if you use push messaging in connection with the Program, independent third parties associated with the push messaging service may use the messaging information to provide, maintain, protect, and improve their services, subject to the privacy policies of those third parties.  All such third party connections are beyond Zentor’s control.  Zentor encourages You to check the privacy policies and terms of use of any non-Zentor connections before using them or providing Your personal information to them.  \n"+
    		"\n"+
    		"Any data collected about or from Your use of the Program may be shared with, transferred to or accessed or used by the licensee of the Associated Product.  Any such access or use of data by, or further transfer from, the Associated Product licensee is solely between You and such entity.  For further information regarding how your information is used by the such entity, or for any questions, concerns or requests You have with respect to such use, please consult directly with such entity or refer to its privacy policies and/or Your agreement(s) with it.\n"+
    		"\n"+
    		"EXPORT RESTRICTIONS  \n"+
    		"Export laws and regulations of the United States and any other relevant local export laws and regulations apply to the Program.  "+
    		"You agree that such export control laws govern Your use of the Program (including technical data) and You agree to comply with all such export laws and regulations (including “deemed export” and “deemed re-export” regulations).  "+
    		"You agree that no data, information and/or Program will be exported, directly or indirectly, in violation of these laws, or will be used for any purpose prohibited by these laws including, without limitation, nuclear, chemical, or biological weapons proliferation, or development of missile technology.  "+
    		"You represent and warrant that: (i) You are not located in a country that is subject to a U.S. Government embargo, or that has been designated by the U.S. Government as a \"terrorist supporting\" country; and (ii) You are not listed on any U.S. Government list of prohibited or restricted parties.\n"+
    		"\n"+
    		"OWNERSHIP AND RESTRICTIONS\n"+
    		"Zentor or its licensors retain all ownership and intellectual property rights in the Program.  "+
    		"\n"+
    		"\u00a0\nYou may not:\n"+
    		"remove or modify any Program markings or any notice of Zentor’s or its licensors’ proprietary rights;\n"+
    		"make the Program available in any manner to any third party;\n"+
    		"use the Program to provide third party training;\n"+
    		"assign this Agreement or give or transfer the Program or an interest in them to another individual or entity;\n"+
    		"cause or permit reverse engineering (unless required by law for interoperability), disassembly or decompilation of the Program (the foregoing prohibition includes but is not limited to review of data structures or similar materials produced by Programs);\n"+
    		"create derivative works based on the Program;\n"+
    		"disclose results of any Program benchmark tests without Zentor’s prior written consent; or\n"+
    		"use any Zentor name, trademark or logo.\n"+
    		"\n"+
    		"DISCLAIMER OF WARRANTIES AND EXCLUSIVE REMEDIES\n"+
    		"TO THE EXTENT NOT PROHIBITED BY LAW, ZENTOR HEREBY DISCLAIMS ALL EXPRESS OR IMPLIED REPRESENTATIONS, WARRANTIES, GUARANTEES, AND CONDITIONS OF ANY KIND, ARISING BY LAW OR OTHERWISE, WITH REGARD TO THE PROGRAM, INCLUDING BUT NOT LIMITED TO REPRESENTATIONS, "+
    		"WARRANTIES, GUARANTEES, AND CONDITIONS OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE, TITLE, NONINFRINGEMENT, AND QUALITY OF SERVICE. ZENTOR MAKES NO REPRESENTATIONS OR WARRANTIES REGARDING THE CONTENT, EFFECTIVENESS, USEFULNESS, RELIABILITY, AVAILABILITY, TIMELINESS, QUALITY, SUITABILITY, ACCURACY OR COMPLETENESS OF THE PROGRAM OR THE RESULTS YOU MAY OBTAIN BY USING THE PROGRAM OR THAT THE PROGRAM WILL BE UNINTERRUPTED OR ERROR-FREE OR THAT IT IS COMPLETELY SECURE. "+
    		"WITHOUT LIMITING THE GENERALITY OF THE FOREGOING, ZENTOR DOES NOT REPRESENT OR WARRANT THAT (A) THE OPERATION OR USE OF THE PROGRAM WILL BE TIMELY, SECURE, UNINTERRUPTED OR ERROR-FREE; OR (B) THE QUALITY OF ANY PRODUCTS, SERVICES, INFORMATION OR OTHER MATERIAL YOU PURCHASE OR OBTAIN THROUGH THE PROGRAM WILL MEET YOUR REQUIREMENTS. "+
    		"YOU ACKNOWLEDGE THAT ZENTOR DOES NOT CONTROL THE TRANSFER OF DATA OVER COMMUNICATIONS FACILITIES, INCLUDING THE INTERNET, AND THAT THE PROGRAM MAY BE SUBJECT TO LIMITATIONS, DELAYS, AND OTHER PROBLEMS INHERENT IN THE USE OF SUCH COMMUNICATIONS FACILITIES. ZENTOR IS NOT RESPONSIBLE FOR ANY DELAYS, DELIVERY FAILURES, OR OTHER DAMAGE RESULTING FROM SUCH PROBLEMS. EXCEPT WHERE EXPRESSLY PROVIDED OTHERWISE BY ZENTOR, THE PROGRAM IS PROVIDED TO YOU ON AN “AS IS” BASIS. \n"+
    		"\n"+
    		"IN NO EVENT SHALL ZENTOR BE LIABLE TO YOU OR ANY THIRD PARTY FOR ANY DIRECT, INDIRECT, INCIDENTAL, SPECIAL, PUNITIVE OR CONSEQUENTIAL DAMAGES, OR DAMAGES FOR LOSS OF PROFITS, GOODWILL, BUSINESS OPPORTUNITY, REVENUE, DATA OR DATA USE, INCURRED BY YOU OR ANY THIRD PARTY, WHETHER IN AN ACTION IN CONTRACT OR TORT OR OTHERWISE, "+
    		"ARISING FROM OR RELATED TO THE USE OF THE PROGRAM OR ANY DATA DERIVED THEREFROM, EVEN IF ZENTOR HAD BEEN ADVISED OF THE POSSIBILITY OF SUCH DAMAGES. \n"+
    		"\n"+
    		"TECHNICAL SUPPORT\n"+
    		"You acknowledge that Zentor does not have any obligation under this Agreement to furnish technical support or updates for the Program.\n"+
    		"\n"+
    		"INDEMNIFICATION\n"+
    		"If a third party makes a claim against You that Your use of the Program as provided in this Agreement infringes its intellectual property rights, Zentor, at its sole cost and expense, will defend You against the claim and indemnify You from the damages, liabilities, costs and expenses awarded by the court to the third party claiming infringement or the settlement agreed to by Zentor, if You do the following:\n"+
    		"\n"+
    		"notify Zentor promptly in writing, not later than 30 days after You receive notice of the claim (or sooner if required by applicable law);\n"+
    		"give Zentor sole control of the defense and any settlement negotiations; and \n"+
    		"give Zentor the information, authority, and assistance it needs to defend against or settle the claim.\n"+
    		"\n"+
    		"If Zentor believes or it is determined that the Program may have violated a third party’s intellectual property rights, Zentor may choose to either modify the Program to be non-infringing (while substantially preserving its utility or functionality) or obtain a license to allow for continued use, or if these alternatives are not commercially reasonable, "+
    		"Zentor may end the license for, and require return of, the Program and refund any fees You may have paid for it.\u00a0 Zentor will not indemnify You if You alter the Program or use it outside the scope of use identified in the Program’s user documentation or if You use a version of the Program which has been superseded, if the infringement claim could have been avoided by using an unaltered current version of the Program.\u00a0 "+
    		"Zentor will not indemnify You to the extent that an infringement claim is based upon any information, design, specification, instruction, software, data, or material not furnished by Zentor.\u00a0 Zentor will not indemnify You to the extent that an infringement claim is based upon the combination of the Program with any products or services not provided by Zentor.\u00a0 "+
    		"Zentor will not indemnify You for infringement caused by Your actions against any third party if the Program as delivered to You and used in accordance with the terms of this agreement would not otherwise infringe any third party intellectual property rights.  This section provides Your exclusive remedy for any infringement claims or damages.\n"+
    		"\n"+
    		"END OF AGREEMENT\n"+
    		"You may terminate this Agreement by destroying all copies of the Program. Your right to use the Program shall end immediately if You fail to comply with any of the terms set forth in this Agreement, or as otherwise set forth in the “License” section above, in which case You shall destroy all copies of the Program. "+
    		"Except as expressly set forth in the Associated Product Agreement, the terms and conditions governing the Associated Product Agreement are not affected by the termination of Your right to use the Program under this Agreement. The provisions of this Agreement that by their nature continue shall survive any expiration or termination of this Agreement.\n"+
    		"\n"+
    		"RELATIONSHIP BETWEEN THE PARTIES\n"+
    		"The relationship between You and Zentor is that of licensee/licensor.\n"+
    		"\n"+
    		"ENTIRE AGREEMENT\n"+
    		"You agree that this Agreement is the complete agreement pertaining to the subject matter hereof (including references to information contained in a URL or referenced policy) and this Agreement supersedes all prior or contemporaneous written or oral agreements or "+
    		"representations existing between You and Zentor with respect to such subject matter. "+
    		"You acknowledge that the terms of this Agreement (including the license for the Program) are separate from the terms governing the Associated Product, and that this Agreement does not include the grant of any right to use the Associated Product. "+
    		"If any term of this Agreement is found to be invalid or unenforceable, the remaining provisions will remain effective. "+
    		"Zentor's failure to enforce any right or provisions in this Agreement will not constitute a waiver of such provision, or any other provision of this Agreement. "+
    		"If You are located in the province of Quebec, Canada, the following clause applies: The parties hereby confirm that they have requested that this Agreement and all related documents be drafted in English. "+
    		"Les parties ont exigé que le present contrat et tous les documents connexes soient rediges en anglais.\n"+
    		"\n"+
    		"ACKNOWLEDGEMENTS\n"+
    		"Both parties acknowledge and agree that (i) this Agreement is solely between Zentor and You, and; "+
    		"(ii) Zentor is solely responsible for the Program and the content thereof.\n"+
    		"\n"+
    		"CONTACT INFORMATION\n"+
    		"For any questions, complaints or claims with respect to the Program, please contact Zentor at Global Customer Support at 1-800-555-0100, or online at "+
    		" https://ask.zentor.example.\n"+
    		"\n"+
    		"Last updated 30 March 2015\n"+
    		"";
    
    /**
     * Order matters here: setContentView must run before setupView and every findViewById, because
     * they all look up views in the inflated activity_eula layout and would get null before it
     * exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
        
        // Chooses between the buttons-only layout and the action-bar layout before the text is
        // filled in; the text handling below is the same in both modes.
        setupView();

        
        // The cast assumes txtView_eula is a TextView, or a subclass of it, in activity_eula; any
        // other view type throws ClassCastException here.
        TextView txtContent = (TextView) findViewById(R.id.txtView_eula); 

        // The builder copies the constant so spans can be attached to it; spans are stored
        // alongside the characters, and all offsets below refer to positions in this copy, which
        // matches EULA_TEXT one to one.
        SpannableStringBuilder sp = new SpannableStringBuilder(EULA_TEXT);      
        // The range 0 to 26 is exactly the title line, so the title appearance stops right before
        // the newline at index 26.
        sp.setSpan(new TextAppearanceSpan(this, R.style.eulaTitleText), 0, 26, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Centres the title line. AlignmentSpan is a paragraph style, so the layout applies it to
        // the paragraph that this range falls in rather than to individual characters.
        sp.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, 26, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        
        // Bolding values manually
        sp.setSpan(new TextAppearanceSpan(this, R.style.boldText), 26, 930, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Every setSpan range is start inclusive and end exclusive, so this one styles the 14
        // characters from 2412 to 2425. The first bold range above begins at 26, where the title
        // range ends, so title and bold styles do not overlap. None of these ranges follows the
        // text on its own; each must be recounted if the wording before or inside it changes.
        sp.setSpan(new TextAppearanceSpan(this, R.style.boldText), 2412, 2426, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Like the others, this 8-character range (2764 to 2771) has to line up with its target
        // text in EULA_TEXT; a shift of one character would bold a neighbour and leave off a
        // letter.
        sp.setSpan(new TextAppearanceSpan(this, R.style.boldText), 2764, 2772, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(this, R.style.boldText), 3665, 3713, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(this, R.style.boldText), 4418, 4445, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(this, R.style.boldText), 6619, 6643, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(this, R.style.boldText), 7600, 7628, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(this, R.style.boldText), 8495, 8542, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(this, R.style.boldText), 10554, 10573, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(this, R.style.boldText), 10710, 10726, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(this, R.style.boldText), 12947, 12964, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(this, R.style.boldText), 13633, 13666, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(this, R.style.boldText), 13737, 13754, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(this, R.style.boldText), 14935, 14953, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // This is the last bold range. The support link at 15298 still comes after it, so edits
        // between these two offsets move only the link range.
        sp.setSpan(new TextAppearanceSpan(this, R.style.boldText), 15127, 15147, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        
        // Dash and bullet list items
        sp.setSpan(new CustomBulletSpan(this, CustomBulletSpan.Type.DASH), 7740, 7841, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Each dash span runs from the first character of one item to the end of that item. Gaps
        // such as 7841 to 7842 or 7901 to 7903 leave the one or two characters between ranges
        // without a marker. SPAN_INCLUSIVE_EXCLUSIVE is the usual flag for leading-margin
        // paragraph spans.
        sp.setSpan(new CustomBulletSpan(this, CustomBulletSpan.Type.DASH), 7842, 7901, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new CustomBulletSpan(this, CustomBulletSpan.Type.DASH), 7903, 7950, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new CustomBulletSpan(this, CustomBulletSpan.Type.DASH), 7952, 8060, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new CustomBulletSpan(this, CustomBulletSpan.Type.DASH), 8062, 8315, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new CustomBulletSpan(this, CustomBulletSpan.Type.DASH), 8317, 8361, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new CustomBulletSpan(this, CustomBulletSpan.Type.DASH), 8363, 8452, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The dash ranges end at 8492, before the bold range that starts at 8495, so list markers
        // and bold text do not share characters here.
        sp.setSpan(new CustomBulletSpan(this, CustomBulletSpan.Type.DASH), 8454, 8492, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Uses the CustomBulletSpan constructor without a Type, so the marker drawn is whatever
        // that class uses by default. Unlike the dash ranges, these three abut end to start (11278
        // and 11356), so no characters are left between them.
        sp.setSpan(new CustomBulletSpan(this), 11139, 11278, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new CustomBulletSpan(this), 11278, 11356, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new CustomBulletSpan(this), 11356, 11460, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        
        // Each link span overrides onClick to build an ACTION_VIEW intent from getURL, which
        // returns the string passed to the constructor, and starts it from this activity rather
        // than from the clicked view's context.
        URLSpan oracleWebsiteUrlSpan = new URLSpan("http://zentor.example/us/legal/privacy/overview/index.html") {
        	 
        	 @Override  
        	 public void onClick(View view) {  
        	  // ACTION_VIEW with an http or https Uri lets the system pick an app that can show
        	  // the address, typically a browser.
        	  Intent intent = new Intent(Intent.ACTION_VIEW); 
        	  intent.setData(Uri.parse(getURL())); 
        	  startActivity(intent);
        	 }  
        };
        // Same URL and click behaviour as the span above, but a separate object is still needed: a
        // Spannable holds each span object at only one range, and calling setSpan again with the
        // same object would move it instead of adding a second link.
        URLSpan privacyPolicyUrlSpan = new URLSpan("http://zentor.example/us/legal/privacy/overview/index.html") {
        	 
       	 @Override  
       	 public void onClick(View view) {  
	       	  Intent intent = new Intent(Intent.ACTION_VIEW); 
	       	  intent.setData(Uri.parse(getURL())); 
	       	  startActivity(intent);
       	 }  
        };
        // Opens the support address with the same intent-building onClick as the two privacy links
        // above.
        URLSpan supportUrlSpan = new URLSpan("https://ask.zentor.example") {
       	 
	       	 @Override  
	       	 public void onClick(View view) {  
		       	  Intent intent = new Intent(Intent.ACTION_VIEW); 
		       	  intent.setData(Uri.parse(getURL())); 
		       	  startActivity(intent);
	       	 }  
        };
        // Link ranges must cover the address text as it appears in EULA_TEXT; this one spans 14
        // characters, 4814 to 4827. As ClickableSpan subclasses, the URL spans are drawn with the
        // TextView's link colour and an underline.
        sp.setSpan(oracleWebsiteUrlSpan,4814 , 4828, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Has the same 14-character width as the range above, from 5084 to 5097, and carries the
        // second of the two spans that share one URL.
        sp.setSpan(privacyPolicyUrlSpan,5084 , 5098, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The support range, 15298 to 15323, sits near the end of the text, so any edit anywhere
        // earlier in EULA_TEXT moves it.
        sp.setSpan(supportUrlSpan,15298 , 15324, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.onClick, so
        // the three link spans would be drawn but never respond.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        // BufferType.SPANNABLE keeps the text as a Spannable inside the TextView, so the spans
        // attached above survive setText and the movement method can find the clickable ones.
        txtContent.setText(sp, TextView.BufferType.SPANNABLE);
    }

    /**
     * The View parameter is unused; the public void signature taking a View matches the form
     * Android uses for click handlers declared in a layout. The disagree title, message and close
     * caption come from string resources. This method neither records a choice nor finishes the
     * activity, so the agree action stays available afterwards.
     */
    public void onDisagree(View view){
    	Utils.showSimpleAlertDialog(this, 
    			getResources().getString(R.string.eula_disagree_dialog_title), 
    			getResources().getString(R.string.eula_disagree_dialog_content),
    			getString(R.string.eula_button_close_caption));
        
    }
    
    /**
     * Records acceptance first and navigates second, so the stored flag is already in place by the
     * time the login screen is started. Like onDisagree, it takes a View only to fit the layout
     * click-handler signature.
     */
    public void onAgree(View view){
    	// Uses the app's default SharedPreferences file, so any other code reading this key must
    	// read the same default file to see the flag.
    	SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = defaultSharedPreferences.edit();
		// The key "endUserLicenseAgreement" is written only as true; this class never stores
		// false, so an answer of disagree leaves the key unchanged.
		edit.putBoolean("endUserLicenseAgreement", true);
		// commit writes synchronously on the calling thread and returns whether the write
		// succeeded; that boolean is not checked here, and navigation goes ahead either way.
		edit.commit();
		
        Intent intent = new Intent(this, LoginActivity.class);
        // Both flags are set before startActivity so the system applies them to this launch; they
        // concern the back stack that LoginActivity is placed on.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Finishing here removes this activity after starting the login screen, so pressing back
        // there does not come back to the agreement.
        finish();
    }
    
    /**
     * When the extra is absent, getBooleanExtra returns its false fallback, so any launch without
     * it gets the mode with the buttons and no action bar.
     */
    private void setupView() {
    	if (getIntent().getBooleanExtra("com.oracle.inmotion.eulaFromAboutPage", false)) {
    		//Re-enable the default ActionBar
    		findViewById(R.id.fragment_action_bar).setVisibility(View.VISIBLE);
    		// GONE, unlike INVISIBLE, also frees the row's space. With it hidden, onAgree and
    		// onDisagree cannot be reached from that row in this mode, so nothing is stored from
    		// here.
    		findViewById(R.id.eula_button_layout).setVisibility(View.GONE);
    		
    		//Setup the back button in the action bar
    		Button backButton = (Button) findViewById(R.id.actionbar_back_button);
    		// The back button is revealed only in this branch; in the other mode it stays hidden
    		// because its action bar is GONE.
    		backButton.setVisibility(View.VISIBLE);
    		// The label comes from Localization under the key "app.back" rather than from Android
    		// string resources.
    		backButton.setText(Localization.getLocalizedString("app.back"));
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing the activity is the whole back action; no preference is touched, so
					// viewing the text this way never changes the stored acceptance flag.
					finish();
					// overridePendingTransition must come right after finish to apply to this
					// exit. An enter animation of 0 means the screen being revealed is not
					// animated, while this one leaves with slide_right_from_left.
					overridePendingTransition(0, R.anim.slide_right_from_left);
				}
			});
    	} else {
    		//No ActionBar should be displayed
    		findViewById(R.id.fragment_action_bar).setVisibility(View.GONE);
    	}
    }
    
    /**
     * Handles the system back key, in both modes, with the same exit animation as the action-bar
     * back button, so both ways of leaving look alike.
     */
    @Override
    public void onBackPressed() {
    	// The default implementation finishes the activity; in the buttons mode this leaves
    	// without storing any answer, just as closing from the action bar does.
    	super.onBackPressed();
    	// Called after super so the transition replaces the default one for the exit that super
    	// just started.
    	overridePendingTransition(0, R.anim.slide_right_from_left);
    }
}
