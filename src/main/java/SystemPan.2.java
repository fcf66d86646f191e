import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

public final class SystemPan implements CommandListener {
    static Image arrow1;
    private Image equiInlayA;
    private Image emptyHole1;
    private Image img_VieRight;
    Image img_TgRight;
    Image img_TgZero;
    Image img_SkiRight;
    private Image img_SucRight;
    private Image img_battle;
    Image sk_skillNote;
    Image img_hurt;
    Image img_consumeMp;
    Image img_dir;
    Image img_littleBar;
    Image img_bar;
    Image img_level;
    Image img_fullHole;
    Image img_emHole;
    Image img_needGold;
    Image img_sellOne;
    Image img_sellTwo;
    Image img_sellOk;
    Image img_cancel;
    Image img_count;
    private Image taskType;
    private Image img_taskRight;
    private Image img_taskExplain;
    private Image img_successicon;
    private Image img_sucTitile;
    Image img_SysRight;
    private Image img_succExplain;
    private Image img_taskicon;
    Image img_mHorltitle;
    Image img_rHorlTitle;
    private Image silver;
    private Image silver1;
    private Image img_EquRight;
    private Image img_title_battle;
    static MySprite[] roles;
    static Image img_menu;
    Image[] menuImgArr;
    Image[] menuNameArr;
    Image[] menuGrayImgArr;
    Image[] menuGrayNameArr;
    private Image img_arrowLeftRight;
    static Image img_menuBg01;
    Image img_longBar;
    private Image img_GooRight;
    Image littleBg;
    private Image img_PeaRight;
    private Image img_pearBg;
    Image img_rise;
    Image img_shi;
    private Image eq_RightIcon;
    Image skillLvNum;
    Image tgcc_Bg;

    static byte opState;

    static Image img_menuReturn;

    private static Image img_tipsBg1;
    private static Image img_tipsBg2;
    private Image eq_RoleArrValue;
    private Image img_sysSx1;
    private Image eq_HeartDir;
    private Image eq_RoleArrBg;
    private Image eq_UpDownAarrows;
    private Image img_name1a;
    private Image shuxingEquipN;

    int shuxingEquipNW;

    int shuxingEquipNH;

    private Image shuxingRButton;

    private Image shuxingBlook;
    private Image shuxingTu1;
    private Image shuxingRN1;
    private Image img_name1;
    private Image shuxingZi;

    private int shuxingZiW;
    private int shuxingZiH;
    private Image goodsBgBar;
    private Image goodsCap;
    private Image goodsPic;
    private Image eq_InHoleBg;
    private Image emptyHole;
    private Image fullHole;
    private Image in_HoleNum;
    private Image eq_EquipExplain;
    private Image img_eqNote;

    private Animate av_noteBg;
    private Image eq_ZeroKey;
    //主角戒指图片
    private Image artifactRingImg;
    //主角项链图片
    private Image artifactNecklaceImg;

    /**
     * Loads the images for the screen picked by opState. Each block is guarded by one field that
     * is null until that block has run, so calling this again for the same screen skips the block.
     * Clearing that field forces the whole group to load again.
     */
    private void loadCommonData() {
        if (opState == 1) {
            // The arrays are only created when missing. The loop below fills all 10 slots, so a
            // size other than 10 must change the file naming as well.
            if (menuImgArr == null || menuGrayImgArr == null) {
                menuImgArr = new Image[10];
                menuGrayImgArr = new Image[10];
            }
            if (menuNameArr == null || menuGrayNameArr == null) {
                menuNameArr = new Image[10];
                menuGrayNameArr = new Image[10];
            }
            if (MyTools.img_scrollBar1 == null
                    || MyTools.img_scrollBar2 == null) {
                MyTools.img_scrollBar1 = Pool.getImageFromPool("/sys/ui21.png", 0);
                MyTools.img_scrollBar2 = Pool.getImageFromPool("/sys/ui22.png", 0);
            }
            if (menuImgArr != null) {
                if (menuNameArr != null) {
                    for (byte i = 0; i < menuImgArr.length; i++) {
                        // Files 1 to 9 are named with a leading zero (menubtlp01 to menubtlp09).
                        // Index 9 maps to file 10, which has no zero (menubtlp10), so it needs its
                        // own branch.
                        if (i != 9) {
                            menuImgArr[i] = Pool.getImageFromPool("/sys/menubtlp0" + (i + 1) + ".png", 0);
                            menuNameArr[i] = Pool.getImageFromPool("/sys/menubtli0" + (i + 1) + ".png", 0);
                            // The gray copies are built from the raw file bytes rather than from
                            // the decoded Image. This loop is not guarded, so every call in state
                            // 1 fetches, converts and creates all 20 images again.
                            byte[] imgArr = ColorTools.toGray(Pool.getFileBytesFromPool("/sys/menubtlp0" + (i + 1) + ".png", 0), null);
                            menuGrayImgArr[i] = Image.createImage(imgArr, 0, imgArr.length);
                            byte[] nameArr = ColorTools.toGray(Pool.getFileBytesFromPool("/sys/menubtli0" + (i + 1) + ".png", 0), null);
                            menuGrayNameArr[i] = Image.createImage(nameArr, 0, nameArr.length);
                        } else {
                            menuImgArr[i] = Pool.getImageFromPool("/sys/menubtlp" + (i + 1) + ".png", 0);
                            menuNameArr[i] = Pool.getImageFromPool("/sys/menubtli" + (i + 1) + ".png", 0);
                            byte[] imgArr = ColorTools.toGray(Pool.getFileBytesFromPool("/sys/menubtlp" + (i + 1) + ".png", 0), null);
                            menuGrayImgArr[i] = Image.createImage(imgArr, 0, imgArr.length);
                            byte[] nameArr = ColorTools.toGray(Pool.getFileBytesFromPool("/sys/menubtli" + (i + 1) + ".png", 0), null);
                            menuGrayNameArr[i] = Image.createImage(nameArr, 0, nameArr.length);
                        }
                    }
                }
            }

            // img_menuReturn is loaded here but is not part of the check. Clearing only that field
            // does not reload it.
            if (img_menu == null || img_menuBg01 == null
                    || img_arrowLeftRight == null) {
                img_menu = Pool.getImageFromPool("/sys/menubtl.png", 0);
                img_menuBg01 = Pool.getImageFromPool("/sys/menubtl02.png", 0);
                img_arrowLeftRight = Pool.getImageFromPool("/sys/ui14.png", 0);
                img_menuReturn = Pool.getImageFromPool("/sys/ui08.png", 0);
            }

        } else if ((opState == 2 || opState == 5) && img_VieRight == null) {
            img_tipsBg1 = Pool.getImageFromPool("/sys/ui01.png", 0);
            img_tipsBg2 = Pool.getImageFromPool("/sys/ui02.png", 0);
            eq_RoleArrValue = Pool.getImageFromPool("/sys/ui03.png", 0);
            img_sysSx1 = Pool.getImageByBytesFromPool("/sys/ui13.png", 0);
            eq_HeartDir = Pool.getImageFromPool("/sys/ui14.png", 0);
            shuxingRButton = Pool.getImageFromPool("/sys/ui19.png", 0);
            shuxingEquipN = Pool.getImageFromPool("/sys/ui25.png", 0);
            shuxingTu1 = Pool.getImageFromPool("/sys/ui43.png", 0);
            shuxingBlook = Pool.getImageFromPool("/sys/ui44.png", 0);
            shuxingRN1 = Pool.getImageFromPool("/sys/240menun01.png", 0);
            img_VieRight = Pool.getImageFromPool("/sys/menutt01.png", 0);
            shuxingZi = Pool.getImageFromPool("/sys/ui42.png", 0);
            // roles must already be non-null here, and in the state 6 and equipment loops. Only
            // the state 12 loop and the artifact loop check it.
            for (byte i = 0; i < roles.length; i++) {
                if (roles[i].img_bigFace == null) {
                    // Faces are shared by all screens, so a face loaded by one screen is not
                    // loaded again by another.
                    roles[i].img_bigFace = Pool.getImageFromPool("/face/" + (int) roles[i].id + "a.png", 0);
                }
            }
            // Numbers 2 and 6 select which digit sets are loaded. The same sets are requested
            // again by other states.
            MyTools.loadNumberImg(2);
            MyTools.loadNumberImg(6);
        }
        // States 4 and 5 go to the final else, which loads the equipment images. State 5 therefore
        // runs three blocks: the block above, the equipment block, and the goods block at the end.
        if (opState != 4 && opState != 5) {
            if (opState == 3) {
                if (img_SkiRight == null) {
                    img_tipsBg1 = Pool.getImageFromPool("/sys/ui01.png", 0);
                    img_tipsBg2 = Pool.getImageFromPool("/sys/ui02.png", 0);
                    eq_HeartDir = Pool.getImageFromPool("/sys/ui14.png", 0);
                    shuxingRButton = Pool.getImageFromPool("/sys/ui19.png", 0);
                    shuxingEquipN = Pool.getImageFromPool("/sys/ui25.png", 0);
                    img_longBar = Pool.getImageFromPool("/sys/ui34.png", 0);
                    skillLvNum = Pool.getImageFromPool("/sys/ui40.png", 0);
                    shuxingZi = Pool.getImageFromPool("/sys/ui42.png", 0);
                    img_rise = Pool.getImageFromPool("/sys/menubn01.png", 0);
                    sk_skillNote = Pool.getImageFromPool("/sys/menubn04.png", 0);
                    littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                    // img_SkiRight is the check for state 3. It is loaded near the end, after the
                    // shared background and arrow images.
                    img_SkiRight = Pool.getImageFromPool("/sys/menutt06.png", 0);
                    shuxingRN1 = Pool.getImageFromPool("/sys/240menun01.png", 0);
                    MyTools.loadNumberImg(1);
                    MyTools.loadNumberImg(2);
                    MyTools.loadNumberImg(6);
                }
            } else if (opState == 11) {
                if (img_TgRight == null) {
                    // img_TgRight is the check for state 11. arrow1 is static, so loading it here
                    // also replaces the image that the equipment group set.
                    img_TgRight = Pool.getImageFromPool("/sys/menutt09.png", 0);
                    arrow1 = Pool.getImageFromPool("/sys/ui11.png", 0);
                    eq_HeartDir = Pool.getImageFromPool("/sys/ui14.png", 0);
                    shuxingRButton = Pool.getImageFromPool("/sys/ui19.png", 0);
                    eq_UpDownAarrows = Pool.getImageFromPool("/sys/ui20.png", 0);
                    shuxingEquipN = Pool.getImageFromPool("/sys/ui25.png", 0);
                    img_longBar = Pool.getImageFromPool("/sys/ui34.png", 0);
                    tgcc_Bg = Pool.getImageFromPool("/sys/ui35.png", 0);
                    img_shi = Pool.getImageFromPool("/sys/240tgcc-1.png", 0);
                    img_consumeMp = Pool.getImageFromPool("/sys/240tgcc-2.png", 0);
                    img_hurt = Pool.getImageFromPool("/sys/240tgcc-3.png", 0);
                    img_TgZero = Pool.getImageFromPool("/sys/240tgcc-4.png", 0);
                    littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                    shuxingRN1 = Pool.getImageFromPool("/sys/240menun01.png", 0);
                    littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                    MyTools.loadNumberImg(1);
                    MyTools.loadNumberImg(3);
                    MyTools.loadNumberImg(7);
                }
            } else if (opState == 6) {
                if (img_PeaRight == null) {
                    img_tipsBg1 = Pool.getImageFromPool("/sys/ui01.png", 0);
                    img_tipsBg2 = Pool.getImageFromPool("/sys/ui02.png", 0);
                    eq_RoleArrBg = Pool.getImageFromPool("/sys/ui06.png", 0);
                    eq_HeartDir = Pool.getImageFromPool("/sys/ui14.png", 0);
                    shuxingRButton = Pool.getImageFromPool("/sys/ui19.png", 0);
                    shuxingEquipN = Pool.getImageFromPool("/sys/ui25.png", 0);
                    img_longBar = Pool.getImageFromPool("/sys/ui34.png", 0);
                    silver = Pool.getImageFromPool("/sys/ui37.png", 0);
                    silver1 = Pool.getImageFromPool("/sys/menubn09.png", 0);
                    img_eqNote = Pool.getImageFromPool("/sys/menubn06.png", 0);
                    littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                    shuxingRN1 = Pool.getImageFromPool("/sys/240menun01.png", 0);
                    // img_PeaRight is the check for state 6.
                    img_PeaRight = Pool.getImageFromPool("/sys/menutt07.png", 0);
                    img_pearBg = Pool.getImageFromPool("/sys/pearbg.png", 0);
                    for (byte i = 0; i < roles.length; i++) {
                        if (roles[i].img_bigFace == null) {
                            roles[i].img_bigFace = Pool.getImageFromPool("/face/" + (int) roles[i].id + "a.png", 0);
                        }
                    }
                    MyTools.loadNumberImg(1);
                    MyTools.loadNumberImg(2);
                    MyTools.loadNumberImg(9);
                }
            } else if (opState != 7 && opState != 9) {
                if (opState == 8) {
                    if (img_SysRight == null) {
                        img_tipsBg1 = Pool.getImageFromPool("/sys/ui01.png", 0);
                        img_tipsBg2 = Pool.getImageFromPool("/sys/ui02.png", 0);
                        // In state 8 only the two tip backgrounds and the title are needed.
                        img_SysRight = Pool.getImageFromPool("/sys/menutt03.png", 0);
                    }
                } else if (opState == 12) {
                    if (img_title_battle == null) {
                        img_title_battle = Pool.getImageFromPool("/sys/munett11.png", 0);
                        // Each role needs both a name image and a face. A role missing only one of
                        // them still gets the other loaded.
                        for (byte i = 0; roles != null && i < roles.length; i++) {
                            if (roles[i].img_name == null) {
                                // The path appends the id straight after a fixed "0". An id of 10
                                // or more would give a different file name pattern.
                                roles[i].img_name = Pool.getImageFromPool("/sys/240menun0" + (int) roles[i].id
                                        + ".png", 0);
                            }
                            if (roles[i].img_bigFace == null) {
                                roles[i].img_bigFace = Pool.getImageFromPool("/face/" + (int) roles[i].id + "a.png", 0);
                            }
                        }
                        img_name1 = Pool.getImageFromPool("/sys/240menun01.png", 0);
                        img_name1a = Pool.getImageFromPool("/sys/240menun01a.png", 0);
                        img_tipsBg1 = Pool.getImageFromPool("/sys/ui01.png", 0);
                        img_tipsBg2 = Pool.getImageFromPool("/sys/ui02.png", 0);
                        eq_RoleArrBg = Pool.getImageFromPool("/sys/ui06.png", 0);
                        shuxingEquipN = Pool.getImageFromPool("/sys/ui25.png", 0);
                        img_battle = Pool.getImageFromPool("/sys/menumc01.png", 0);
                        // ui25 is a vertical strip of 7 equal frames. For example, a
                        // 140-pixel-high image gives frames 20 pixels high.
                        shuxingEquipNW = shuxingEquipN.getWidth();
                        // Integer division drops any leftover rows.
                        shuxingEquipNH = shuxingEquipN.getHeight() / 7;
                        MyTools.loadNumberImg(3);
                    }
                } else if (opState == 13 && img_rHorlTitle == null) {
                    img_mHorltitle = Pool.getImageFromPool("/sys/240ui18.png", 0);
                    img_rHorlTitle = Pool.getImageFromPool("/sys/menutt08.png", 0);
                    silver = Pool.getImageFromPool("/sys/ui37.png", 0);
                    silver1 = Pool.getImageFromPool("/sys/menubn09.png", 0);
                    littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                    img_dir = Pool.getImageFromPool("/sys/ui14.png", 0);
                    img_littleBar = Pool.getImageFromPool("/sys/ui06.png", 0);
                    img_bar = Pool.getImageFromPool("/sys/ui35.png", 0);
                    img_level = Pool.getImageFromPool("/sys/ui25.png", 0);
                    img_fullHole = Pool.getImageFromPool("/sys/ui05c.png", 0);
                    img_emHole = Pool.getImageFromPool("/sys/ui05b.png", 0);
                    img_needGold = Pool.getImageFromPool("/sys/ui33.png", 0);
                    img_sellOne = Pool.getImageFromPool("/sys/menubn08.png", 0);
                    img_sellTwo = Pool.getImageFromPool("/sys/menubt01.png", 0);
                    MyTools.loadNumberImg(1);
                    MyTools.loadNumberImg(2);
                    MyTools.loadNumberImg(3);
                    MyTools.loadNumberImg(4);
                    MyTools.loadNumberImg(9);
                }
            } else if (opState == 7 && taskType == null) {
                eq_RoleArrBg = Pool.getImageFromPool("/sys/ui06.png", 0);
                eq_HeartDir = Pool.getImageFromPool("/sys/ui14.png", 0);
                shuxingRButton = Pool.getImageFromPool("/sys/ui19.png", 0);
                img_longBar = Pool.getImageFromPool("/sys/ui34.png", 0);
                taskType = Pool.getImageFromPool("/sys/ui45.png", 0);
                img_taskRight = Pool.getImageFromPool("/sys/menutt05.png", 0);
                img_taskExplain = Pool.getImageFromPool("/sys/menubn03.png", 0);
                littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                // taskType is loaded in this group and marks it as loaded, so state 7 skips this
                // block once taskType is set.
                img_taskicon = Pool.getImageFromPool("/sys/renwu01.png", 0);
            } else if (opState == 9 && img_SucRight == null) {
                eq_RoleArrBg = Pool.getImageFromPool("/sys/ui06.png", 0);
                eq_HeartDir = Pool.getImageFromPool("/sys/ui14.png", 0);
                shuxingRButton = Pool.getImageFromPool("/sys/ui19.png", 0);

                img_longBar = Pool.getImageFromPool("/sys/ui34.png", 0);
                img_sucTitile = Pool.getImageFromPool("/sys/ui47.png", 0);
                // img_SucRight is the check for state 9, so this block loads again only if that
                // field is cleared.
                img_SucRight = Pool.getImageFromPool("/sys/munett10.png", 0);
                img_succExplain = Pool.getImageFromPool("/sys/menubn05.png", 0);
                littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                img_successicon = Pool.getImageFromPool("/sys/240sysmenust52.png", 0);
            }
        } else {
            if (img_EquRight == null) {
                img_tipsBg1 = Pool.getImageFromPool("/sys/ui01.png", 0);
                img_tipsBg2 = Pool.getImageFromPool("/sys/ui02.png", 0);
                eq_RoleArrValue = Pool.getImageFromPool("/sys/ui03.png", 0);
                eq_InHoleBg = Pool.getImageFromPool("/sys/ui04.png", 0);
                emptyHole = Pool.getImageFromPool("/sys/ui05b.png", 0);
                fullHole = Pool.getImageFromPool("/sys/ui05c.png", 0);
                eq_RoleArrBg = Pool.getImageFromPool("/sys/ui06.png", 0);
                in_HoleNum = Pool.getImageFromPool("/sys/ui07.png", 0);
                arrow1 = Pool.getImageFromPool("/sys/ui11.png", 0);
                equiInlayA = Pool.getImageFromPool("/sys/ui12a.png", 0);
                emptyHole1 = Pool.getImageFromPool("/sys/ui12b.png", 0);
                img_sysSx1 = Pool.getImageByBytesFromPool("/sys/ui13.png", 0);
                eq_HeartDir = Pool.getImageFromPool("/sys/ui14.png", 0);
                shuxingRButton = Pool.getImageFromPool("/sys/ui19.png", 0);
                eq_UpDownAarrows = Pool.getImageFromPool("/sys/ui20.png", 0);
                eq_RightIcon = Pool.getImageFromPool("/sys/ui23.png", 0);
                shuxingEquipN = Pool.getImageFromPool("/sys/ui25.png", 0);
                img_longBar = Pool.getImageFromPool("/sys/ui34.png", 0);
                eq_EquipExplain = Pool.getImageFromPool("/sys/menubn02.png", 0);
                img_eqNote = Pool.getImageFromPool("/sys/menubn06.png", 0);
                shuxingRN1 = Pool.getImageFromPool("/sys/240menun01.png", 0);
                img_EquRight = Pool.getImageFromPool("/sys/menutt02.png", 0);
                littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                // img_EquRight is loaded before this line, but the check only reads it on the next
                // call, so loading order inside the block does not affect it.
                eq_ZeroKey = Pool.getImageFromPool("/sys/240menust31.png", 0);
                artifactRingImg = Pool.getImageFromPool("/sys/ui_sq07.png", 0);
                artifactNecklaceImg = Pool.getImageFromPool("/sys/ui_sq08.png", 0);
                for (byte i = 0; i < roles.length; i++) {
                    if (roles[i].img_bigFace == null) {
                        roles[i].img_bigFace = Pool.getImageFromPool("/face/" + (int) roles[i].id + "a.png", 0);
                    }
                }
                MyTools.loadNumberImg(1);
                MyTools.loadNumberImg(2);
                MyTools.loadNumberImg(3);
                MyTools.loadNumberImg(5);
                // The animation is created only once, together with the other equipment images.
                av_noteBg = new Animate();
                av_noteBg.readFile("/sys/xuanze.av", "/sys/pics/", 0);
                av_noteBg.visible = true;
                // This runs only on the first load of the equipment group, not on every call.
                loadCurArtifactImg();
            }
            //加载主角神器图片
            String[] img_artifact = {"ui_sq01", "ui_sq03", "ui_sq04",
                    "ui_sq02", "ui_sq06", "ui_sq05"};
            // This runs on every call in states 4 and 5, outside the img_EquRight check. Only
            // roles whose weapon image is still null are loaded.
            for (byte i = 0; roles != null && i < roles.length; i++) {
                if (roles[i].artifactWeaponImg == null) {
                    roles[i].artifactWeaponImg = Pool.getImageFromPool("/sys/" + img_artifact[roles[i].id - 1]
                            + ".png", 0);
                }
            }
        }
        // The goods images are loaded for both state 2 and state 5. In state 5 the equipment group
        // has already loaded many of the same files.
        if (opState == 2 || opState == 5) {
            if (img_GooRight == null) {
                eq_HeartDir = Pool.getImageFromPool("/sys/ui14.png", 0);
                shuxingRButton = Pool.getImageFromPool("/sys/ui19.png", 0);
                goodsBgBar = Pool.getImageFromPool("/sys/ui35.png", 0);
                eq_RoleArrBg = Pool.getImageFromPool("/sys/ui06.png", 0);
                silver = Pool.getImageFromPool("/sys/ui37.png", 0);
                goodsCap = Pool.getImageFromPool("/sys/ui38.png", 0);
                goodsPic = Pool.getImageFromPool("/sys/ui39.png", 0);
                shuxingZi = Pool.getImageFromPool("/sys/ui42.png", 0);
                img_GooRight = Pool.getImageFromPool("/sys/menutt04.png", 0);
                littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                img_count = Pool.getImageFromPool("/sys/menubn10.png", 0);
                img_cancel = Pool.getImageFromPool("/sys/menubt02.png", 0);
                img_sellOk = Pool.getImageFromPool("/sys/menubt01.png", 0);
                silver1 = Pool.getImageFromPool("/sys/menubn09.png", 0);
            }
            // This runs on every call for states 2 and 5, even when the block above is skipped.
            // shuxingZi must be non-null, which either the block above or the state 2/5 block
            // guarantees.
            shuxingZiW = shuxingZi.getWidth();
            // ui42 holds 8 equal rows. For example, a 96-pixel-high image gives rows 12 pixels
            // high.
            shuxingZiH = shuxingZi.getHeight() / 8;
        }
    }
}
