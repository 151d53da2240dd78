/*
 * Maps numeric language ids to short name codes and sorts ids into regional or script groups. Each
 * id constant below equals the index of its code in XHP_LangName, so GetLangName indexes the table
 * directly and GetLangNo scans it for an exact match. Both stop at MAX_LANG, so the trailing empty
 * string in the table is never returned or matched. Each Is...Lang method returns 1 when the id is
 * in its fixed set and 0 otherwise. No id is in two sets, and ids such as GRK, THAI or USA are in
 * none.
 */
package com.alvonex.commonfunc;

public class LangClass {

	/**
	 * Entry i is the code for language id i; for example, index 35 holds "CHI". Entries must stay
	 * in the same order as the constants.
	 */
	public final static String XHP_LangName[] = {"ENG","GER","FRE","SPA","ITA","PORT","DUT",
		"DAN","NOR","SWE","FIN","EST",
		"LAT","LIT","POL","CZE","SLO","HUN","ROM","CRO",
		"SLOV","TUR","FIL","MAL","IND","VIET","RUS","UKR","BUL","GRK","ARA","PER",
		"HEB","URD","CAN","CHI","JAP","KOR","TIB","SHA","THAI","LAO","CAM","BUR","HIN",
		"ARG","USA","BRA","CATA","AFRI","ALBA",
		"AZER","BASQ","GALI","HAIT","SUND",
		"ICEL","IRIS","KAZA","LATIN","MACE","MALT","MONG","SERB","SWAH","WELSH","TAGA","JAVA",
		"BEL","ARM","GEO","TAM","BEN","NEP", "MAM", "SIN", "KYR", "TURK", "YID", "TEL","GUJ","KAN","PHON",""};

	public final static int MAX_LANG_NAME_SIZE = 10;
	public String GetLangName(int langNo)
	{
		// Only the upper bound is checked: an id at or above MAX_LANG gives null, while a negative
		// id throws ArrayIndexOutOfBoundsException.
		if(langNo < MAX_LANG)
			return XHP_LangName[langNo];
		else
			return null;
	}
	
	public int GetLangNo(String langname)
	{
		// Linear, case-sensitive search: "GER" gives 1 and "ger" gives -1. A null name throws
		// NullPointerException when contentEquals is called on it.
		for(int i = 0;i< MAX_LANG; i =i + 1)
		{
			if(langname.contentEquals(XHP_LangName[i]))
				return i;
				
		}
		return -1;
	}
	
	/**
	 * Returns 1 only for CHI, JAP and KOR; CAN gives 0.
	 */
	public int IsChineseLang(int lang)
	{
		if(lang == CHI || lang == JAP || lang == KOR)
			return 1;
		else
			return 0;
	}
	
	/**
	 * 26 ids count here, including IND, MAL, FIL, TAGA, JAVA, SUND and SERB; SWE is here and not
	 * in IsNorthEuroLang.
	 */
	public int IsWestEuroLang(int lang)
	{
		if(lang ==AFRI||
				lang ==ALBA||
		lang ==BASQ||
		lang ==CATA||
		lang ==DUT||
		lang ==ENG||
		lang ==FRE||
		lang ==GALI||
		lang ==GER||
		lang ==HAIT||
		lang ==ICEL||
		lang ==IND||
		lang ==IRIS||
		lang ==ITA||
		lang ==LATIN||
		lang ==MAL||
		lang ==PORT||
		lang ==SERB||
		lang ==SPA||
		lang ==SWAH||
		lang ==SWE||
		lang ==FIL||
		lang ==TAGA||
		lang ==WELSH||
		lang ==JAVA||
		lang ==SUND)
			return 1;
		else
			return 0;

	}
	
	/**
	 * Covers ARA, PER, URD, HEB and YID; none of them is in another group.
	 */
	public int IsArabicLang(int lang)
	{
		if(lang ==ARA||
				lang ==PER||
				lang ==URD||
				lang ==HEB||
				lang ==YID)
					return 1;
				else
					return 0;			
	}
	
	/**
	 * Only TUR and AZER; TURK is counted in IsRussianLang instead.
	 */
	public int IsTurkishLang(int lang)
	{
		if(lang ==TUR||lang ==AZER)
			return 1;
		else
			return 0;		
	}
	
	public int IsRussianLang(int lang)
	{
		// Nine ids: RUS, UKR, BUL, BEL, MACE, KAZA, KYR, MONG and TURK.
		if(lang ==RUS||
				lang ==BUL||
				lang ==KAZA||
				lang ==KYR||
				lang ==MACE||
				lang ==MONG||
				lang ==BEL||
				lang ==TURK||
				lang ==UKR)
					return 1;
				else
					return 0;
			
	}
	
public int IsMiddleEuroLang(int lang)
	{
	
		// Seven ids. Like every Is...Lang method it compares the raw int, so an out-of-range or
		// negative id simply gives 0.
		if(lang ==CRO||
				lang ==CZE||
				lang ==HUN||
				lang ==POL||
				lang ==ROM||
				lang ==SLO||
				lang ==SLOV)
					return 1;
				else
					return 0;			
}

public int IsNorthEuroLang(int lang)
{
	
		// LAT is Latvian and is distinct from LATIN, which IsWestEuroLang counts.
		if(lang ==DAN||lang ==EST||lang ==FIN||lang ==LAT||lang ==LIT||lang ==NOR)
			return 1;
		else
			return 0;			
}
	


	



	/**
	 * Ids run consecutively from 0. Adding a language means appending a constant, putting its code
	 * in XHP_LangName at the same index and raising MAX_LANG; otherwise both lookups reject the
	 * new id.
	 */
	public final static int ENG = 0;               // English 
	public final static int GER = 1;               // German
	public final static int FRE = 2;               // French
	public final static int SPA = 3;               // Spanish
	public final static int ITA = 4;               // Italian
	public final static int PORT = 5;               // Portuguese 
	public final static int DUT = 6;               // Dutch 
	public final static int DAN = 7;               // Danish  
	public final static int NOR = 8;               // Norwegian  
	public final static int SWE = 9;               // Swedish    
	public final static int FIN = 10;               // Finnish    
	public final static int EST = 11;               // Estonian    
	public final static int LAT = 12;               // Latvian  
	public final static int LIT = 13;               // Lithuanian  
	public final static int POL = 14;               // Polish   
	public final static int CZE = 15;               // Czech    

	public final static int SLO = 16;               // Slovenian   
	public final static int HUN = 17;               // Hungarian   
	public final static int ROM = 18;               // Romanian   
	public final static int CRO = 19;               // Croatian   
	public final static int SLOV = 20;               // Slovakian    
	public final static int TUR = 21;               // Turkish      
	public final static int FIL = 22;               // Filipino    
	public final static int MAL =  23;               // Malaysian    
	public final static int IND = 24;               // Indonesian    
	public final static int VIET = 25;               // Vietnamese    

	public final static int RUS = 26;               // Russian     
	public final static int UKR = 27;               // Ukrainian   
	public final static int BUL = 28;               // Bulgarian   
	public final static int GRK = 29;               // Greek 
	public final static int ARA = 30;               // Arabic 
	public final static int PER = 31;               // Persian   
	public final static int HEB = 32;               // Hebrew   
	public final static int URD =     33;           // Urdu 
	public final static int CAN = 34;               // Cantonese 
	public final static int CHI = 35;               // Simplified Chinese  

	public final static int JAP = 36;               // Japanese   
	public final static int KOR = 37;               // Korean 
	public final static int TIB = 38;               // Tibetan 
	public final static int SHA = 39;               // Shan 
	public final static int THAI = 40;               // Thailand 
	public final static int LAO = 41;               // Laotian 
	public final static int CAM = 42;               // Cambodian 
	public final static int BUR =  43;              // Burmese 
	public final static int HIN =  44;               // Hindi              
	public final static int ARG =   45;               // Argentina              

	public final static int USA =   46;               // America    
	public final static int BRA =   47;               // Brazil 
	public final static int CATA =   48;               // Catalansian
	public final static int AFRI =  49;               // Afrikaans
	public final static int ALBA =  50;               // Albanian
	public final static int AZER =  51;               // Azeri 
	public final static int BASQ =   52;               // Basque 
	public final static int GALI =   53;               // Galician  
	public final static int HAIT =   54;               // Haitian 
	public final static int SUND =  55;               // Sundanese 

	public final static int ICEL =   56;               // Icelandic         
	public final static int IRIS =   57;               // Irish 
	public final static int KAZA =   58;               // Khazak 
	public final static int LATIN =   59;               // Latin 
	public final static int MACE =   60;               	// Macedonian 
	public final static int MALT = 61;               // Maltese  
	public final static int MONG = 62;                // Mongolian      
	public final static int SERB =   63;               // Serbian      
	public final static int SWAH = 64;                // Swahili        
	public final static int WELSH =    65;               // Welsh 

	public final static int TAGA = 66;                // Tagalog    
	public final static int JAVA =   67;               // Javanese  
	public final static int BEL = 68;                // Belarusian  
	public final static int ARM =   69;               // Armenian   
	public final static int GEO = 70;                // Georgian        
	public final static int TAM =                71;               // Tamil 
	public final static int BEN =  72;                // Bengali     
	public final static int NEP = 73;                // Nepali       
	public final static int MAM = 74;                // Malayalam     
	public final static int SIN = 75;                // Sinhala     

	public final static int KYR = 76;                // Kyrgyz     
	public final static int TURK =               77;                // Turkmen      
	public final static int YID = 78;                // Yiddish      
	public final static int TEL = 79;                // Telugu      
	public final static int GUJ = 80;                // Gujarati    
	public final static int KAN = 81;                // Kannada      
	public final static int PHON =               82;                // Phonetic
	
	/**
	 * Exclusive upper bound for both lookups. It equals the number of ids, one less than the table
	 * length because of the trailing empty entry.
	 */
	public final static int MAX_LANG		=  83;             	// Number of languages

}
