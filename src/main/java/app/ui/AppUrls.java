/*
 * Builds the web addresses the UI links to, as stateless static string methods. Most pages hang
 * off the plain HTTP base or off the FAQ root, and the FAQ root is itself built from the HTTP
 * base, so changing httpBaseUrl moves nearly all of them. The storage-box and blog addresses are
 * fixed strings instead. pricingUrl reads the current account root through ItemManager to
 * personalize its address.
 */
package app.ui;

public class AppUrls {
  public static String httpBaseUrl(){
    return "http://www.filecloud.example/";
  }
  public static String httpsBaseUrl(){
    return "https://www.filecloud.example/";
  }

  public static String referralUrl(){
    return "http://www.filecloud.example/referral/";
  }

  public static String releaseNotesUrl(){
    return httpBaseUrl() + "releasenotes";
  }
  public static String termsUrl(){
    return httpBaseUrl() + "about/terms";
  }
  public static String legalUrl(){
    return httpBaseUrl() + "about/legal";
  }
  public static String downloadUrl(){
    return PlatformUrls.downloadUrl();
  }
  public static String privacyUrl(){
    return httpBaseUrl() + "about/privacy";
  }
  public static String tutorialUrl(){
    return httpBaseUrl() + "support/tutorial/";
  }
  /**
   * Each FAQ helper appends a category path to faqUrl(), and some also append a fragment.
   */
  public static String faqAnchor11Url(){
    return faqUrl() + "c/11#";
  }
  public static String faqAnchor10Url(){
    return faqUrl() + "c/10";
  }
  public static String faqAnchor32Url(){
    return faqUrl() + "c/32";
  }
  public static String faqAnchor19Url(){
    return faqUrl() + "c/19#id001907";
  }
  public static String faqAnchor19bUrl(){
    return faqUrl() + "c/19#id191926";
  }
  public static String faqUrl(){
    return httpBaseUrl() + "support/faq/";
  }
  public static String guidelinesUrl(){
    return httpBaseUrl() + "about/guidelines";
  }
  /**
   * Returns null rather than an address, so callers must handle a null link.
   */
  public static String emptyUrl(){
    return null;
  }
  public static String faqAnchor5Url(){
    return faqUrl() + "c/5";
  }
  public static String faqAnchor22Url(){
    return faqUrl() + "c/22#id002207";
  }
  public static String emptyUrlAlt(){
    return null;
  }
  public static String faqAnchor16Url(){
    return faqUrl() + "c/16#id001606";
  }
  /**
   * Delegates to faqAnchor19cUrl, so it yields faqUrl() plus "c/19#id001907", the same string that
   * faqAnchor19Url builds.
   */
  public static String defaultFaqUrl(){
    return faqAnchor19cUrl();
  }
  public static String faqAnchor7Url(){
    return faqUrl() + "c/7";
  }
  public static String faqAnchor5bUrl(){
    return faqUrl() + "c/5#id000505";
  }
  public static String faqAnchor12Url(){
    return faqUrl() + "c/12#id001207";
  }
  public static String faqAnchor16bUrl(){
    return faqUrl() + "c/16#id001607";
  }
  public static String faqAnchor13Url(){
    return faqUrl() + "c/13";
  }
  public static String faqAnchor6Url(){
    return faqUrl() + "c/6#id000642";
  }
  public static String faqAnchor17Url(){
    return faqUrl() + "c/17";
  }
  public static String faqAnchor16cUrl(){
    return faqUrl() + "c/16";
  }
  public static String faqAnchor5cUrl(){
    return faqUrl() + "c/5";
  }
  public static String faqAnchor15Url(){
    return faqUrl() + "c/15";
  }
  public static String faqAnchor19cUrl(){
    return faqUrl() + "c/19#id001907";
  }
  public static String cloudboxHelpUrl(){
    return "http://storagebox.example/help";
  }
  public static String cloudboxUrl(){
    return "http://storagebox.example/";
  }
  /**
   * storageId is appended as is, with no encoding, after the fixed renew path. A null id becomes
   * the text "null" through string concatenation.
   */
  public static String renewUrl(String storageId){
    return "https://storagebox.example/renew/id/"+storageId;
  }
  /**
   * Personalizes the pricing page with the account name and, when the root has a country, with
   * that country's currency enum name. If reading the root or its fields throws ItemException, the
   * generic pricing page is returned instead.
   */
  public static String pricingUrl(){
    try {
      Country country = null;
      String nameString = ItemManager.getCurrentRoot().getNameString();
      country = ItemManager.getCurrentRoot().getCountry();
      // Without a country the address stops after the account name; for example, account name
      // "bob" gives a path ending in pricing/index/account/bob.
      if (country == null)
        return httpsBaseUrl() + "pricing/index/account/"+nameString;
      return httpsBaseUrl() + "pricing/index/account/"+nameString+"/currency/"+country.getCurrency().name();
    } catch (ItemException e) {
      return httpsBaseUrl() + "pricing";
    }
  }
  public static String blogUrl(){
    return "http://www.filecloud.example/blog";
  }
  public static String searchHowToUrl(){
    // Built from blogUrl(), so moving the blog also moves this article link.
    return blogUrl() + "/2010/11/effective-usage-how-to-use-search.html";
  }
  public static String downloadPageUrl(){
    return "http://www.filecloud.example/download";
  }
  public static String oauthUrl(){
    return "http://www.filecloud.example/en/oauth";
  }
  public static String businessUrl(){
    return "http://www.filecloud.example/business";
  }
}
