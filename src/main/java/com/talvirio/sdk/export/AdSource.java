/*
 * Converts between integer ad-network flags and their display names, in both directions.
 * getAdSourceName returns null for any flag it has no case for. getAdSourceFlag falls back to
 * SOURCE_FLAG_APPLOVIN_MEDIATION for any name it does not recognise. The two methods agree on
 * fourteen flag and name pairs; the mediation and Telnono entries are not among them.
 */
package com.talvirio.sdk.export;

/**
 * Devloper can use these constants to get AdSource.
 *
 */
public class AdSource {

  /**
   * The value -1 is the fallback that getAdSourceFlag returns for an unknown name. getAdSourceName
   * has no case for -1, so it maps back to null.
   */
  public static final int SOURCE_FLAG_APPLOVIN_MEDIATION = -1;

  public static final int SOURCE_FLAG_ADMOB = 1;

  public static final int SOURCE_FLAG_FACEBOOK = 2;

  public static final int SOURCE_FLAG_UNITYADS = 3;

  public static final int SOURCE_FLAG_MOPUB = 4;
  
  public static final int SOURCE_FLAG_APPLOVIN = 5;
  
  public static final int SOURCE_FLAG_VUNGLE = 6;
  
  public static final int SOURCE_FLAG_IRONSOURCE = 7;
  
  public static final int SOURCE_FLAG_INMOBI = 8;

  public static final int SOURCE_FLAG_FYBER = 9;

  public static final int SOURCE_FLAG_LEADBOLT = 10;

  public static final int SOURCE_FLAG_FLURRY = 11;
  
  public static final int SOURCE_FLAG_MOBVISTA = 12;

  public static final int SOURCE_FLAG_ADTIMING = 13;

  public static final int SOURCE_FLAG_GOOGLEDFP = 14;


  /**
   * getAdSourceFlag has no case for this name, but its default returns -1 anyway, which is this
   * entry's flag.
   */
  public static final String APPLOVIN_MEDIATION = "AppLovinMediation";

  public static final String ADMOB= "AdMob";

  public static final String FACEBOOK = "Facebook";

  public static final String UNITYADS = "UnityAds";

  public static final String MOPUB = "MoPub";
  
  public static final String APPLOVIN = "AppLovin";
  
  public static final String VUNGLE = "Vungle";
  
  public static final String IRONSOURCE = "IronSource";
  
  public static final String INMOBI = "InMobi";

  public static final String FYBER = "Fyber";

  public static final String LEADBOLT = "Leadbolt";

  public static final String FLURRY = "Flurry";
  
  public static final String MOBVISTA = "Mobvista";

  public static final String ADTIMING = "AdTiming";

  public static final String GOOGLEDFP = "GoogleDFP";

  /**
   * Has no flag constant and no case in either method, so getAdSourceFlag(TELNONO) returns -1.
   */
  public static final String TELNONO = "Telnono";

  /**
   * Returns the name that matches the flag, or null when no case applies. For example, 14 gives
   * "GoogleDFP", while -1 and 15 both give null.
   */
  public static String getAdSourceName(int source) {
    String sourceName = null;
    switch (source) {
        case AdSource.SOURCE_FLAG_FACEBOOK:
          sourceName = AdSource.FACEBOOK;
          break;
        case AdSource.SOURCE_FLAG_ADMOB:
          sourceName = AdSource.ADMOB;
          break;
        case AdSource.SOURCE_FLAG_FYBER:
          sourceName = AdSource.FYBER;
          break;
        case AdSource.SOURCE_FLAG_UNITYADS:
          sourceName = AdSource.UNITYADS;
          break;
        case AdSource.SOURCE_FLAG_MOPUB:
          sourceName = AdSource.MOPUB;
          break;
        case AdSource.SOURCE_FLAG_APPLOVIN:
          sourceName = AdSource.APPLOVIN;
          break;
        case AdSource.SOURCE_FLAG_VUNGLE:
          sourceName = AdSource.VUNGLE;
          break;
        case AdSource.SOURCE_FLAG_IRONSOURCE:
          sourceName = AdSource.IRONSOURCE;
          break;
        case AdSource.SOURCE_FLAG_INMOBI:
          sourceName = AdSource.INMOBI;
          break;
        case AdSource.SOURCE_FLAG_LEADBOLT:
          sourceName = AdSource.LEADBOLT;
          break;
        case AdSource.SOURCE_FLAG_FLURRY:
          sourceName = AdSource.FLURRY;
          break;
        case AdSource.SOURCE_FLAG_MOBVISTA:
          sourceName = AdSource.MOBVISTA;
          break;
        case AdSource.SOURCE_FLAG_ADTIMING:
          sourceName = AdSource.ADTIMING;
          break;
          case AdSource.SOURCE_FLAG_GOOGLEDFP:
              sourceName = AdSource.GOOGLEDFP;
              break;
        default:
          break;
      }
    return sourceName;
  }
  

  /**
   * Matching is exact and case sensitive, so "admob" returns -1, not 1. A null name throws
   * NullPointerException, because a Java switch on a String dereferences it.
   */
  public static int getAdSourceFlag(String sourceName) {
    switch (sourceName) {
      case AdSource.FACEBOOK:
        return AdSource.SOURCE_FLAG_FACEBOOK;
      case AdSource.ADMOB:
        return AdSource.SOURCE_FLAG_ADMOB;
      case AdSource.FYBER:
        return AdSource.SOURCE_FLAG_FYBER;
      case AdSource.UNITYADS:
        return AdSource.SOURCE_FLAG_UNITYADS;
      case AdSource.MOPUB:
        return AdSource.SOURCE_FLAG_MOPUB;
      case AdSource.APPLOVIN:
        return AdSource.SOURCE_FLAG_APPLOVIN;
      case AdSource.VUNGLE:
        return AdSource.SOURCE_FLAG_VUNGLE;
      case AdSource.IRONSOURCE:
        return AdSource.SOURCE_FLAG_IRONSOURCE;
      case AdSource.INMOBI:
        return AdSource.SOURCE_FLAG_INMOBI;
      case AdSource.LEADBOLT:
        return AdSource.SOURCE_FLAG_LEADBOLT;
      case AdSource.FLURRY:
        return AdSource.SOURCE_FLAG_FLURRY;
      case AdSource.MOBVISTA:
        return AdSource.SOURCE_FLAG_MOBVISTA;
      case AdSource.ADTIMING:
        return AdSource.SOURCE_FLAG_ADTIMING;
        case AdSource.GOOGLEDFP:
            return AdSource.SOURCE_FLAG_GOOGLEDFP;
      default:
        return SOURCE_FLAG_APPLOVIN_MEDIATION;
    }
  }

}
