/*
 * Holds shared constants: integer codes, each named for a missing entry field, and string field
 * names such as MainWord, Exp and POS.
 */
package com.alvonex.commonfunc;

public class ZuoKuFlagClass
{
    /**
     * Codes 1 to 5 cover the number, main word, its attribute, title and explanation.
     */
    public final static int ZKFLAG_no_num		      =1;
    public final static int ZKFLAG_no_mainword	      =2;
    public final static int ZKFLAG_no_mainwordattr	   =3;
    public final static int ZKFLAG_no_title	         =4;
    public final static int ZKFLAG_no_exp	         =5;

    /**
     * Codes 101 to 102 and 200 to 203 form two further ranges; declaration order here does not
     * follow numeric order.
     */
    public final static int ZKFLAG_no_latin	         =202;
    public final static int ZKFLAG_no_py	            =201;
    public final static int ZKFLAG_no_phon	            =200;        //没有音标
    public final static int ZKFLAG_no_exp_dest	      =102;        //没有目标词解
    public final static int ZKFLAG_no_exp_sour	      =101;
    public final static int ZKFLAG_no_pos               =203;

    /**
     * Each string holds the spelled-out tag for one field, e.g. ExpSour and ExpDest beside Exp.
     */
    public final static String ZKFLAG_num           ="No";
    public final static String ZKFLAG_mainword      ="MainWord";
    public final static String ZKFLAG_mainwordattr  ="MainWordAttr";
    public final static String ZKFLAG_title         ="Title";
    public final static String ZKFLAG_latin         ="Latin";
    public final static String ZKFLAG_py            ="Py";
    public final static String ZKFLAG_exp           ="Exp";
    public final static String ZKFLAG_exp_sour       ="ExpSour";
    public final static String ZKFLAG_exp_dest       ="ExpDest";
    public final static String ZKFLAG_phon          ="Phon";
    public final static String ZKFLAG_pos           ="POS";
}
