/*
 * Holds a fixed set of element keys, filled once when the class is initialized, and answers
 * whether a given key is one of them. Lookup goes through HashSet, so a key matches when it is
 * equal by ElementKey's equals and hashCode to an entry. Callers only read the set, through
 * isWhitelisted.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

public class Whitelist {

	/**
	 * Shared by every caller; in this class only the static block adds to it, and nothing removes
	 * from it.
	 */
	private static Set whitelist = new HashSet();

	static {

		// The block runs once, during class initialization, before any isWhitelisted call can read
		// the set. Java's class initialization makes the filled set visible to every thread that
		// later uses the class. Each entry is a text form of three codes parsed by
		// ElementKey.ofCodes, and every entry here ends with the same third code. Adding an equal
		// key twice leaves the set unchanged. If a parse throws, initialization fails: the first
		// use of the class gets an ExceptionInInitializerError, and later uses get
		// NoClassDefFoundError.
		whitelist.add(ElementKey.ofCodes("[1,601549,11]"));
		whitelist.add(ElementKey.ofCodes("[101395,175883,11]"));
		whitelist.add(ElementKey.ofCodes("[11202,161816,11]"));
		whitelist.add(ElementKey.ofCodes("[106241,320525,11]"));
		whitelist.add(ElementKey.ofCodes("[106302,320525,11]"));
		whitelist.add(ElementKey.ofCodes("[106181,320525,11]"));
		whitelist.add(ElementKey.ofCodes("[34081,173933,11]"));
		whitelist.add(ElementKey.ofCodes("[6064,192466,11]"));
		whitelist.add(ElementKey.ofCodes("[41711,135921,11]"));
		whitelist.add(ElementKey.ofCodes("[122156,135921,11]"));
		whitelist.add(ElementKey.ofCodes("[31587,116507,11]"));
		whitelist.add(ElementKey.ofCodes("[122097,135921,11]"));
		whitelist.add(ElementKey.ofCodes("[122045,135921,11]"));
		whitelist.add(ElementKey.ofCodes("[3,399184,11]"));
		whitelist.add(ElementKey.ofCodes("[852729,397307,11]"));
		whitelist.add(ElementKey.ofCodes("[98533,397307,11]"));
		whitelist.add(ElementKey.ofCodes("[625103,397307,11]"));
		whitelist.add(ElementKey.ofCodes("[1309868,333955,11]"));
		whitelist.add(ElementKey.ofCodes("[1230205,333955,11]"));
		whitelist.add(ElementKey.ofCodes("[4521,13586,11]"));
		whitelist.add(ElementKey.ofCodes("[341,255693,11]"));
		whitelist.add(ElementKey.ofCodes("[526861,256402,11]"));
		whitelist.add(ElementKey.ofCodes("[460312,397307,11]"));
		whitelist.add(ElementKey.ofCodes("[321,255693,11]"));
		whitelist.add(ElementKey.ofCodes("[21,379164,11]"));
		whitelist.add(ElementKey.ofCodes("[301,255693,11]"));
		whitelist.add(ElementKey.ofCodes("[285928,111397,11]"));
		whitelist.add(ElementKey.ofCodes("[104751,320525,11]"));
		whitelist.add(ElementKey.ofCodes("[150651,256402,11]"));
		whitelist.add(ElementKey.ofCodes("[182419,757302,11]"));
		whitelist.add(ElementKey.ofCodes("[93,379164,11]"));
		whitelist.add(ElementKey.ofCodes("[755946,220390,11]"));
		whitelist.add(ElementKey.ofCodes("[31,143694,11]"));
		whitelist.add(ElementKey.ofCodes("[541490,333955,11]"));
		whitelist.add(ElementKey.ofCodes("[17182,296946,11]"));
		whitelist.add(ElementKey.ofCodes("[286495,333955,11]"));
		whitelist.add(ElementKey.ofCodes("[542406,333955,11]"));
		whitelist.add(ElementKey.ofCodes("[560080,333955,11]"));
		whitelist.add(ElementKey.ofCodes("[398717,333955,11]"));
		whitelist.add(ElementKey.ofCodes("[105423,255698,11]"));
		whitelist.add(ElementKey.ofCodes("[494286,333955,11]"));
		whitelist.add(ElementKey.ofCodes("[598948,333955,11]"));
		whitelist.add(ElementKey.ofCodes("[43927,255690,11]"));
		whitelist.add(ElementKey.ofCodes("[525846,333955,11]"));
		whitelist.add(ElementKey.ofCodes("[117751,255698,11]"));
		whitelist.add(ElementKey.ofCodes("[32030,333955,11]"));
		whitelist.add(ElementKey.ofCodes("[486566,256402,11]"));
		whitelist.add(ElementKey.ofCodes("[215854,333955,11]"));
		whitelist.add(ElementKey.ofCodes("[87861,255698,11]"));
		whitelist.add(ElementKey.ofCodes("[415,379164,11]"));
		whitelist.add(ElementKey.ofCodes("[21,619790,11]"));
		whitelist.add(ElementKey.ofCodes("[1,42707,11]"));
		whitelist.add(ElementKey.ofCodes("[95421,426934,11]"));
		whitelist.add(ElementKey.ofCodes("[575484,333955,11]"));
		whitelist.add(ElementKey.ofCodes("[1059188,256402,11]"));
		whitelist.add(ElementKey.ofCodes("[1780500,175883,11]"));
		whitelist.add(ElementKey.ofCodes("[1,42318,11]"));
		whitelist.add(ElementKey.ofCodes("[227361,397307,11]"));
		whitelist.add(ElementKey.ofCodes("[5041,403068,11]"));
		whitelist.add(ElementKey.ofCodes("[122879,87564,11]"));
		whitelist.add(ElementKey.ofCodes("[34246,409519,11]"));
		whitelist.add(ElementKey.ofCodes("[7871,229151,11]"));
		whitelist.add(ElementKey.ofCodes("[1705871,175883,11]"));
		whitelist.add(ElementKey.ofCodes("[1923107,175883,11]"));
		whitelist.add(ElementKey.ofCodes("[261,6038,11]"));
		whitelist.add(ElementKey.ofCodes("[455630,748854,11]"));
		whitelist.add(ElementKey.ofCodes("[1396942,256402,11]"));
		whitelist.add(ElementKey.ofCodes("[243579,220390,11]"));
		whitelist.add(ElementKey.ofCodes("[1797889,175883,11]"));
		whitelist.add(ElementKey.ofCodes("[1791151,175883,11]"));
		whitelist.add(ElementKey.ofCodes("[1797831,175883,11]"));
		whitelist.add(ElementKey.ofCodes("[513596,161815,11]"));
		whitelist.add(ElementKey.ofCodes("[1788425,175883,11]"));
		whitelist.add(ElementKey.ofCodes("[26,643628,11]"));
		whitelist.add(ElementKey.ofCodes("[1017740,256402,11]"));
		whitelist.add(ElementKey.ofCodes("[55821,403068,11]"));
		whitelist.add(ElementKey.ofCodes("[55761,403068,11]"));
		whitelist.add(ElementKey.ofCodes("[1,247067,11]"));
		whitelist.add(ElementKey.ofCodes("[1710,22654,11]"));
		whitelist.add(ElementKey.ofCodes("[1423,260886,11]"));
		whitelist.add(ElementKey.ofCodes("[513647,161815,11]"));
		whitelist.add(ElementKey.ofCodes("[276305,161816,11]"));
		whitelist.add(ElementKey.ofCodes("[913998,397307,11]"));
		whitelist.add(ElementKey.ofCodes("[26951,135921,11]"));
		whitelist.add(ElementKey.ofCodes("[192,378252,11]"));
		whitelist.add(ElementKey.ofCodes("[173735,257534,11]"));
		whitelist.add(ElementKey.ofCodes("[38211,166461,11]"));
		whitelist.add(ElementKey.ofCodes("[56944,363293,11]"));
		whitelist.add(ElementKey.ofCodes("[5,483203,11]"));
		whitelist.add(ElementKey.ofCodes("[1,98912,11]"));
		whitelist.add(ElementKey.ofCodes("[101782,220390,11]"));
		whitelist.add(ElementKey.ofCodes("[1,140521,11]"));
		whitelist.add(ElementKey.ofCodes("[56919,363293,11]"));
		whitelist.add(ElementKey.ofCodes("[31111,103465,11]"));
		whitelist.add(ElementKey.ofCodes("[111011,256402,11]"));
		whitelist.add(ElementKey.ofCodes("[4,274693,11]"));
		whitelist.add(ElementKey.ofCodes("[1,728653,11]"));
		whitelist.add(ElementKey.ofCodes("[1103021,256402,11]"));
		whitelist.add(ElementKey.ofCodes("[203,255693,11]"));
		whitelist.add(ElementKey.ofCodes("[1,566232,11]"));
		whitelist.add(ElementKey.ofCodes("[1,400678,11]"));
		whitelist.add(ElementKey.ofCodes("[270906,296992,11]"));
		whitelist.add(ElementKey.ofCodes("[101731,220390,11]"));
		whitelist.add(ElementKey.ofCodes("[36544,116507,11]"));
		whitelist.add(ElementKey.ofCodes("[209827,175883,11]"));
		whitelist.add(ElementKey.ofCodes("[308351,757302,11]"));
		whitelist.add(ElementKey.ofCodes("[55641,403068,11]"));
		whitelist.add(ElementKey.ofCodes("[435056,397307,11]"));
		whitelist.add(ElementKey.ofCodes("[1,53633,11]"));
		whitelist.add(ElementKey.ofCodes("[1000118,397307,11]"));
		whitelist.add(ElementKey.ofCodes("[286407,296992,11]"));
		whitelist.add(ElementKey.ofCodes("[4633,198086,11]"));
		whitelist.add(ElementKey.ofCodes("[1810803,175883,11]"));
		whitelist.add(ElementKey.ofCodes("[1763825,175883,11]"));
		whitelist.add(ElementKey.ofCodes("[663412,296992,11]"));
		whitelist.add(ElementKey.ofCodes("[14571,257539,11]"));
		whitelist.add(ElementKey.ofCodes("[5111,403068,11]"));
		whitelist.add(ElementKey.ofCodes("[134679,757302,11]"));
		whitelist.add(ElementKey.ofCodes("[1,63141,11]"));
		whitelist.add(ElementKey.ofCodes("[151895,757302,11]"));
		whitelist.add(ElementKey.ofCodes("[128379,852292,11]"));
		whitelist.add(ElementKey.ofCodes("[1100164,256402,11]"));
		whitelist.add(ElementKey.ofCodes("[7175,34189,11]"));
		whitelist.add(ElementKey.ofCodes("[1,87354,11]"));
		whitelist.add(ElementKey.ofCodes("[25237,35111,11]"));
		whitelist.add(ElementKey.ofCodes("[20288,852292,11]"));
		whitelist.add(ElementKey.ofCodes("[1,125221,11]"));
		whitelist.add(ElementKey.ofCodes("[101680,220390,11]"));
		whitelist.add(ElementKey.ofCodes("[1864461,296992,11]"));
		whitelist.add(ElementKey.ofCodes("[290211,575265,11]"));
		whitelist.add(ElementKey.ofCodes("[42851,480836,11]"));
		whitelist.add(ElementKey.ofCodes("[287041,111397,11]"));
		whitelist.add(ElementKey.ofCodes("[445,367110,11]"));
		whitelist.add(ElementKey.ofCodes("[327907,161891,11]"));
		whitelist.add(ElementKey.ofCodes("[12568,360597,11]"));
		whitelist.add(ElementKey.ofCodes("[150788,575265,11]"));
		whitelist.add(ElementKey.ofCodes("[5301,403068,11]"));
		whitelist.add(ElementKey.ofCodes("[392,166185,11]"));
		whitelist.add(ElementKey.ofCodes("[179151,257534,11]"));
		whitelist.add(ElementKey.ofCodes("[765345,175883,11]"));
		whitelist.add(ElementKey.ofCodes("[1,132674,11]"));
		whitelist.add(ElementKey.ofCodes("[135706,748854,11]"));
		whitelist.add(ElementKey.ofCodes("[81726,20361,11]"));
		whitelist.add(ElementKey.ofCodes("[631,207145,11]"));
		whitelist.add(ElementKey.ofCodes("[1,642093,11]"));
		whitelist.add(ElementKey.ofCodes("[11,264626,11]"));
		whitelist.add(ElementKey.ofCodes("[3,457472,11]"));
		whitelist.add(ElementKey.ofCodes("[1,74681,11]"));
		whitelist.add(ElementKey.ofCodes("[138925,575265,11]"));
		whitelist.add(ElementKey.ofCodes("[1,16233,11]"));
		whitelist.add(ElementKey.ofCodes("[5019,34082,11]"));
		whitelist.add(ElementKey.ofCodes("[145489,575265,11]"));
		whitelist.add(ElementKey.ofCodes("[134343,575265,11]"));
		whitelist.add(ElementKey.ofCodes("[92747,617188,11]"));
		whitelist.add(ElementKey.ofCodes("[30802,363293,11]"));
		whitelist.add(ElementKey.ofCodes("[5171,403068,11]"));
		whitelist.add(ElementKey.ofCodes("[155436,575265,11]"));
		whitelist.add(ElementKey.ofCodes("[320155,575265,11]"));
		whitelist.add(ElementKey.ofCodes("[313397,575265,11]"));
		whitelist.add(ElementKey.ofCodes("[1,426934,11]"));
		whitelist.add(ElementKey.ofCodes("[5,208911,11]"));
		whitelist.add(ElementKey.ofCodes("[84,15374,11]"));
		whitelist.add(ElementKey.ofCodes("[307380,575265,11]"));
		whitelist.add(ElementKey.ofCodes("[106180,575265,11]"));
		whitelist.add(ElementKey.ofCodes("[334699,575265,11]"));
		whitelist.add(ElementKey.ofCodes("[1,372838,11]"));
		whitelist.add(ElementKey.ofCodes("[1,123331,11]"));
		whitelist.add(ElementKey.ofCodes("[443,166185,11]"));
		whitelist.add(ElementKey.ofCodes("[21,205453,11]"));
		whitelist.add(ElementKey.ofCodes("[1,137757,11]"));
		whitelist.add(ElementKey.ofCodes("[141,177574,11]"));
		whitelist.add(ElementKey.ofCodes("[214149,264404,11]"));
		whitelist.add(ElementKey.ofCodes("[55701,403068,11]"));
		whitelist.add(ElementKey.ofCodes("[1,221707,11]"));
		whitelist.add(ElementKey.ofCodes("[1103033,397307,11]"));
		whitelist.add(ElementKey.ofCodes("[1001351,87564,11]"));
		whitelist.add(ElementKey.ofCodes("[172636,385364,11]"));
		whitelist.add(ElementKey.ofCodes("[1,146163,11]"));
		whitelist.add(ElementKey.ofCodes("[1,40271,11]"));
		whitelist.add(ElementKey.ofCodes("[71,729790,11]"));
		whitelist.add(ElementKey.ofCodes("[91,729790,11]"));
		whitelist.add(ElementKey.ofCodes("[341,166185,11]"));
		whitelist.add(ElementKey.ofCodes("[108,729790,11]"));
		whitelist.add(ElementKey.ofCodes("[1253117,256402,11]"));
		whitelist.add(ElementKey.ofCodes("[67454,175883,11]"));
		whitelist.add(ElementKey.ofCodes("[338996,256402,11]"));
		whitelist.add(ElementKey.ofCodes("[5231,403068,11]"));
		whitelist.add(ElementKey.ofCodes("[312241,87564,11]"));
		whitelist.add(ElementKey.ofCodes("[327539,575265,11]"));
		whitelist.add(ElementKey.ofCodes("[363379,256402,11]"));
		whitelist.add(ElementKey.ofCodes("[286033,111397,11]"));
		whitelist.add(ElementKey.ofCodes("[2031,179169,11]"));
		whitelist.add(ElementKey.ofCodes("[42851,409519,11]"));
		whitelist.add(ElementKey.ofCodes("[194359,256402,11]"));
		whitelist.add(ElementKey.ofCodes("[284141,111397,11]"));
		
		whitelist.add(ElementKey.ofCodes("30818,373972,11"));
		
		
		
	}
	
	/**
	 * Plain membership test with no side effects. The answer depends only on whether an equal key
	 * was added during class initialization.
	 */
	public static boolean isWhitelisted(ElementKey key){
		return whitelist.contains(key);
		
		
	}

	

}
