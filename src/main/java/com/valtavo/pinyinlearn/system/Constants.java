/*
 * Holds the app-wide constants: remote base folders and local storage folders paired with the file
 * name of each downloadable content pack, integer codes that tag a download or audio-playback
 * context, and identifier strings for third-party placement slots. Every member is a public static
 * final compile-time constant, so the Java compiler copies its value into each class that uses it,
 * and changing one means rebuilding every user.
 */
package com.valtavo.pinyinlearn.system;

public class Constants {

    /**
     * Each remote base address ends with a slash, so a file name can be appended directly without
     * adding a separator.
     */
    public static final String URLBaseAddr = "http://www.vendor.example/uploads/androidapp/pinyinlearn/";
    public static final String URLBaseAddr1 = "http://www.vendor.example/uploads/androidapp/pinyinlearn_video/";

    //汉字查拼音文件相关信息
    public static final String PinYinSearchHZBinName = "py_learn_hz.bin";
    public static final String PinYinSearchHZURLBaseAddr = "http://www.vendor.example/uploads/pinyinlearn/hzsearch/";
    /**
     * Local base folders are absolute paths inside the app's private data directory. Unlike the
     * URL bases they have no trailing slash, so a separator is needed before appending a file
     * name.
     */
    public static final String PinYinSearchHZLocalBaseAddr = "/data/data/com.valtavo.pinyinlearn/HZ";

    //汉字转拼音相关信息
    public static final String HZToPinYinBinName = "hz_splitpy.bin";
    public static final String HZToPinYinURLBaseAddr = "http://www.vendor.example/uploads/hzlearn/hzsplit/";
    public static final String HZToPinYinLocalBaseAddr = "/data/data/com.valtavo.pinyinlearn/HZToPy";

    //拼音学习歌曲相关信息
    public static final String PinYinSongsLocalBaseAddr = "/data/data/com.valtavo.pinyinlearn/PySong";
    public static final String PinYinSongsURLBaseAddr = "http://www.vendor.example/uploads/pinyinlearn/mp4/songs/";
    /**
     * The song pack is a single .mp4 file, while the other packs here are .bin files.
     */
    public static final String PinYinSongsBinName = "py_song.mp4";

    //拼音表声调学习相关信息
    public static final String PinYinYinDiaoBinName = "py_yd.bin";
    public static final String PinYinYinDiaoLocalBaseAddr = "/data/data/com.valtavo.pinyinlearn/YinDiao";
    public static final String PinYinYinDiaoURLBaseAddr = "http://www.vendor.example/uploads/pinyinlearn/yindiao/";

    //拼音课本点读学习相关信息
    public static final String PinYinKeBeiDianDuLocalBaseAddr = "/data/data/com.valtavo.pinyinlearn/KeBei";
    public static final String PinYinKeBeiDianDuURLBaseAddr = "http://www.vendor.example/uploads/pinyinlearn/kebeidiandu/";
    public static final String PinYinKeBeiDianDuBinName = "py_kebei.bin";

    //歌曲测试信息
    public static final String PinYinTestLocalBaseAddr = "/data/data/com.valtavo.pinyinlearn/PyTest";

    //成语迷语测试信息
    public static final String ChengYuMiYuLocalBaseAddr = "/data/data/com.valtavo.pinyinlearn/ChengYuMi";
    public static final String ChengYuMiYuURLBaseAddr = "http://www.vendor.example/uploads/hzlearn/hzgame/ChengYuMi/";
    public static final String ChengYuMiYuYinBinName = "miyu_cy_base.bin";

    //汉字大佳相关信息
    public static final String HZDaJiaBinName = "hzdajia_simple.bin";
    public static final String HZDaJiaURLBaseAddr = "http://www.vendor.example/uploads/hzlearn/hzgame/HZDaJia/";
    public static final String HZDaJiaLocalBaseAddr = "/data/data/com.valtavo.pinyinlearn/HZDaJia";

    //脑筋急转弯相关信息
    public static final String NaoJinBinName = "naojinjizhuanwan_base.bin";
    public static final String NaoJinURLBaseAddr = "http://www.vendor.example/uploads/hzlearn/hzgame/NaoJin/";
    public static final String NaoJinLocalBaseAddr = "/data/data/com.valtavo.pinyinlearn/NaoJin";


    //汉字查拼音相关的下载文件模式
    public static final int FILE_DOWNLOAD_MODE_Pin_Yin_Ke_Bei_Dian_Du_main = 1;
    public static final int FILE_DOWNLOAD_MODE_Pin_Yin_Search_HZ = 10;
    public static final int FILE_DOWNLOAD_MODE_HZ_To_Pin_Yin = 20;

    //拼音学习歌曲相关下载文件模式
    public static final int FILE_DOWNLOAD_MODE_Pin_Yin_Songs = 40;

    //拼音表声调学习相关下载文件模式
    public static final int FILE_DOWNLOAD_MODE_Pin_Yin_Yin_Diao = 30;
    public static final int FILE_DOWNLOAD_MODE_Cheng_Yu_Mi_Yu = 50;
    public static final int FILE_DOWNLOAD_MODE_HZ_Da_Jia = 60;
    public static final int FILE_DOWNLOAD_MODE_Nao_Jin = 70;


    //拼音学习主界面
    public static final int MP3_PLAY_MODE_Pin_Yin_Main = 1;
    //拼音展示图片
    public static final int MP3_PLAY_MODE_Pin_Yin_Show_Picture = 2;
    //拼音描红
    public static final int MP3_PLAY_MODE_Pin_Yin_Strokes  = 3;
    //拼音课本点读
    public static final int MP3_PLAY_MODE_Pin_Yin_Ke_Bei_Dian_Du = 10;
    //拼音查汉转拼音
    public static final int MP3_PLAY_MODE_Pin_Yin_Search_HZ_2 = 20;
    //拼音表声调学习
    public static final int MP3_PLAY_MODE_Pin_Yin_Yin_Diao = 30;
    //拼音歌曲测试
    public static final int MP3_PLAY_MODE_Pin_Yin_Test = 40;
    /**
     * Play mode codes reuse numbers that are also download modes (1, 10, 20, 30 and 40 appear in
     * both sets). The two sets are separate namespaces, and a value must only be compared with
     * codes of its own kind. 41 sits next to 40 rather than on the next step of ten.
     */
    public static final int MP3_PLAY_MODE_Pin_Yin_Challenge = 41;

    //腾讯广告
    public static final String Tencent_APPID = "YOUR_TENCENT_APPID";
    /**
     * Placement identifiers are plain strings and are not checked or changed in this class.
     */
    public static final String Tencent_BannerPosID = "YOUR_BANNER_POS_ID";
    public static final String Tencent_BannerPosID2 = "YOUR_BANNER_POS_ID_2";
    public static final String Tencent_NativePosID_1 = "YOUR_NATIVE_POS_ID_1";
    public static final String Tencent_NativePosID_2 = "YOUR_NATIVE_POS_ID_2";
    public static final String Tencent_NativePosID_3 = "YOUR_NATIVE_POS_ID_3";

    public static final String Tencent_InsertPosID = "YOUR_INSERT_POS_ID";
    public static final String Tencent_SplashPosID = "YOUR_SPLASH_POS_ID";
}
