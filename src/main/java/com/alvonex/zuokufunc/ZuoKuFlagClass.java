/*
 * Defines string tag names and matching integer tag codes as public static constants, with no
 * methods or instance state.
 */
package com.alvonex.zuokufunc;

public class ZuoKuFlagClass{
	//标签名
	public static final String ZKFLAG_num="No";
	public static final String ZKFLAG_mainword="MainWord";
	public static final String ZKFLAG_mainwordattr="MainWordAttr";
	public static final String ZKFLAG_title="Title";
	public static final String ZKFLAG_exp="Exp";
	public static final String ZKFLAG_exp_sour="ExpSour";
	public static final String ZKFLAG_exp_dest="ExpDest";
	
	public static final String ZKFLAG_phon="Phon";
	public static final String ZKFLAG_latin="Latin";
	public static final String ZKFLAG_py="Py";
	public static final String ZKFLAG_pos="POS";
	
	//标签编号
	public static final int ZKFLAG_no_num=1;
	public static final int ZKFLAG_no_mainword=2;
	public static final int ZKFLAG_no_mainwordattr=3;
	public static final int ZKFLAG_no_title=4;
	public static final int ZKFLAG_no_exp=5;
	/**
	 * The source and destination explanation codes sit in the 101–102 range, apart from the 1–5
	 * codes above.
	 */
	public static final int ZKFLAG_no_exp_sour=101;
	public static final int ZKFLAG_no_exp_dest=102;
	
	public static final int ZKFLAG_no_phon=200;
	public static final int ZKFLAG_no_latin=202;
	/**
	 * Py takes 201 and Latin takes 202, so the numeric order here differs from the declaration
	 * order.
	 */
	public static final int ZKFLAG_no_py=201;
	public static final int ZKFLAG_no_pos=203;

}
