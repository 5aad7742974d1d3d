/*
 * Keeps 94 fixed two-char arrays as public static fields, and each construction gathers them in
 * field order into the static list listchar. The list is null until a ChatEmojiCode has been
 * constructed, so code that reads listchar depends on a construction happening first. The list
 * position is the field number minus one, so char1 is at index 0 and char94 at index 93.
 */
package com.sellevo.mocon.chat;

import java.util.ArrayList;
import java.util.List;

public class ChatEmojiCode {
    /**
     * char1 to char8 share the first value 0xd83d, and their second values rise by one, from
     * 0xde00 to 0xde07.
     */
    public static char[] char1 = new char[]{0xd83d, 0xde00};
    public static char[] char2 = new char[]{0xd83d, 0xde01};
    public static char[] char3 = new char[]{0xd83d, 0xde02};
    public static char[] char4 = new char[]{0xd83d, 0xde03};
    public static char[] char5 = new char[]{0xd83d, 0xde04};
    public static char[] char6 = new char[]{0xd83d, 0xde05};
    public static char[] char7 = new char[]{0xd83d, 0xde06};
    public static char[] char8 = new char[]{0xd83d, 0xde07};

    /**
     * The run continues in steps of one: char9 holds 0xde08 and char24 holds 0xde17.
     */
    public static char[] char9 = new char[]{0xd83d, 0xde08};
    public static char[] char10 = new char[]{0xd83d, 0xde09};
    public static char[] char11 = new char[]{0xd83d, 0xde0a};
    public static char[] char12 = new char[]{0xd83d, 0xde0b};
    public static char[] char13 = new char[]{0xd83d, 0xde0c};
    public static char[] char14 = new char[]{0xd83d, 0xde0d};
    public static char[] char15 = new char[]{0xd83d, 0xde0e};
    public static char[] char16 = new char[]{0xd83d, 0xde0f};
    public static char[] char17 = new char[]{0xd83d, 0xde10};
    public static char[] char18 = new char[]{0xd83d, 0xde11};
    public static char[] char19 = new char[]{0xd83d, 0xde12};
    public static char[] char20 = new char[]{0xd83d, 0xde13};
    public static char[] char21 = new char[]{0xd83d, 0xde14};
    public static char[] char22 = new char[]{0xd83d, 0xde15};
    public static char[] char23 = new char[]{0xd83d, 0xde16};
    public static char[] char24 = new char[]{0xd83d, 0xde17};

    /**
     * char25 to char40 keep the same step, from 0xde18 to 0xde27.
     */
    public static char[] char25 = new char[]{0xd83d, 0xde18};
    public static char[] char26 = new char[]{0xd83d, 0xde19};
    public static char[] char27 = new char[]{0xd83d, 0xde1a};
    public static char[] char28 = new char[]{0xd83d, 0xde1b};
    public static char[] char29 = new char[]{0xd83d, 0xde1c};
    public static char[] char30 = new char[]{0xd83d, 0xde1d};
    public static char[] char31 = new char[]{0xd83d, 0xde1e};
    public static char[] char32 = new char[]{0xd83d, 0xde1f};
    public static char[] char33 = new char[]{0xd83d, 0xde20};
    public static char[] char34 = new char[]{0xd83d, 0xde21};
    public static char[] char35 = new char[]{0xd83d, 0xde22};
    public static char[] char36 = new char[]{0xd83d, 0xde23};
    public static char[] char37 = new char[]{0xd83d, 0xde24};
    public static char[] char38 = new char[]{0xd83d, 0xde25};
    public static char[] char39 = new char[]{0xd83d, 0xde26};
    public static char[] char40 = new char[]{0xd83d, 0xde27};

    /**
     * char41 to char56 finish the run at 0xde37, so char1 through char56 cover 56 adjacent second
     * values starting at 0xde00.
     */
    public static char[] char41 = new char[]{0xd83d, 0xde28};
    public static char[] char42 = new char[]{0xd83d, 0xde29};
    public static char[] char43 = new char[]{0xd83d, 0xde2a};
    public static char[] char44 = new char[]{0xd83d, 0xde2b};
    public static char[] char45 = new char[]{0xd83d, 0xde2c};
    public static char[] char46 = new char[]{0xd83d, 0xde2d};
    public static char[] char47 = new char[]{0xd83d, 0xde2e};
    public static char[] char48 = new char[]{0xd83d, 0xde2f};
    public static char[] char49 = new char[]{0xd83d, 0xde30};
    public static char[] char50 = new char[]{0xd83d, 0xde31};
    public static char[] char51 = new char[]{0xd83d, 0xde32};
    public static char[] char52 = new char[]{0xd83d, 0xde33};
    public static char[] char53 = new char[]{0xd83d, 0xde34};
    public static char[] char54 = new char[]{0xd83d, 0xde35};
    public static char[] char55 = new char[]{0xd83d, 0xde36};
    public static char[] char56 = new char[]{0xd83d, 0xde37};

    /**
     * From char57 on, the second values no longer follow each other, so no entry can be derived
     * from its neighbour.
     */
    public static char[] char57 = new char[]{0xd83d, 0xdc8b};

    /**
     * char58 is the first array whose first value is 0xd83c instead of 0xd83d; the remaining
     * entries mix the two.
     */
    public static char[] char58 = new char[]{0xd83c, 0xdf39};

    public static char[] char59 = new char[]{0xd83d, 0xdc94};

    public static char[] char60 = new char[]{0xd83d, 0xdc37};

    public static char[] char61 = new char[]{0xd83d, 0xdc96};

    public static char[] char62 = new char[]{0xd83d, 0xdc98};

    public static char[] char63 = new char[]{0xd83c, 0xdf82};

    public static char[] char64 = new char[]{0xd83d, 0xdc8f};

    /**
     * char65 to char68 form a short run of second values, 0xdc4c to 0xdc4f.
     */
    public static char[] char65 = new char[]{0xd83d, 0xdc4c};

    public static char[] char66 = new char[]{0xd83d, 0xdc4d};

    public static char[] char67 = new char[]{0xd83d, 0xdc4e};

    public static char[] char68 = new char[]{0xd83d, 0xdc4f};

    public static char[] char69 = new char[]{0xd83d, 0xdc12};

    public static char[] char70 = new char[]{0xd83d, 0xdc16};

    public static char[] char71 = new char[]{0xd83d, 0xdc8d};

    public static char[] char72 = new char[]{0xd83c, 0xdf1b};

    public static char[] char73 = new char[]{0xd83c, 0xdf1e};

    public static char[] char74 = new char[]{0xd83d, 0xdcaa};

    public static char[] char75 = new char[]{0xd83c, 0xdf49};

    public static char[] char76 = new char[]{0xd83c, 0xdf5a};

    public static char[] char77 = new char[]{0xd83c, 0xdf7b};

    /**
     * char78 to char80 form another short run, 0xde48 to 0xde4a, and char82 and char83 pair up as
     * 0xdc89 and 0xdc8a.
     */
    public static char[] char78 = new char[]{0xd83d, 0xde48};

    public static char[] char79 = new char[]{0xd83d, 0xde49};

    public static char[] char80 = new char[]{0xd83d, 0xde4a};

    public static char[] char81 = new char[]{0xd83d, 0xde4f};

    public static char[] char82 = new char[]{0xd83d, 0xdc89};

    public static char[] char83 = new char[]{0xd83d, 0xdc8a};

    public static char[] char84 = new char[]{0xd83d, 0xdcad};

    public static char[] char85 = new char[]{0xd83c, 0xdf81};

    public static char[] char86 = new char[]{0xd83c, 0xdf83};

    public static char[] char87 = new char[]{0xd83c, 0xdf75};

    public static char[] char88 = new char[]{0xd83c, 0xdf84};

    public static char[] char89 = new char[]{0xd83c, 0xdf85};

    public static char[] char90 = new char[]{0xd83d, 0xdca8};

    public static char[] char91 = new char[]{0xd83d, 0xdca9};

    /**
     * char92 and char93 are adjacent as well, 0xde80 and 0xde81.
     */
    public static char[] char92 = new char[]{0xd83d, 0xde80};

    public static char[] char93 = new char[]{0xd83d, 0xde81};

    public static char[] char94 = new char[]{0xd83c, 0xdf4c};

    /**
     * Static, so every instance shares it, and it stays null until a constructor runs. It holds
     * the same array objects as the fields, so writing into an element through either one changes
     * both.
     */
    public static List<char[]> listchar;

    /**
     * Each call assigns a new ArrayList to the static field, so a reference taken before a later
     * construction points to the old list; both lists hold the same 94 arrays.
     */
    public ChatEmojiCode() {
        listchar = new ArrayList<char[]>();
        // Added in field order, so an index is always the field number minus one.
        listchar.add(char1);
        listchar.add(char2);
        listchar.add(char3);
        listchar.add(char4);
        listchar.add(char5);
        listchar.add(char6);
        listchar.add(char7);
        listchar.add(char8);
        listchar.add(char9);
        listchar.add(char10);
        listchar.add(char11);
        listchar.add(char12);
        listchar.add(char13);
        listchar.add(char14);
        listchar.add(char15);
        listchar.add(char16);
        listchar.add(char17);
        listchar.add(char18);
        listchar.add(char19);
        listchar.add(char20);
        listchar.add(char21);
        listchar.add(char22);
        listchar.add(char23);
        listchar.add(char24);
        listchar.add(char25);
        listchar.add(char26);
        listchar.add(char27);
        listchar.add(char28);
        listchar.add(char29);
        listchar.add(char30);
        listchar.add(char31);
        listchar.add(char32);
        listchar.add(char33);
        listchar.add(char34);
        listchar.add(char35);
        listchar.add(char36);
        listchar.add(char37);
        listchar.add(char38);
        listchar.add(char39);
        listchar.add(char40);
        listchar.add(char41);
        listchar.add(char42);
        listchar.add(char43);
        listchar.add(char44);
        listchar.add(char45);
        listchar.add(char46);
        listchar.add(char47);
        listchar.add(char48);
        listchar.add(char49);
        listchar.add(char50);
        listchar.add(char51);
        listchar.add(char52);
        listchar.add(char53);
        listchar.add(char54);
        listchar.add(char55);
        listchar.add(char56);
        // char57 lands at index 56, the first entry after the consecutive run.
        listchar.add(char57);
        listchar.add(char58);
        listchar.add(char59);
        listchar.add(char60);
        listchar.add(char61);
        listchar.add(char62);
        listchar.add(char63);
        listchar.add(char64);
        listchar.add(char65);
        listchar.add(char66);
        listchar.add(char67);
        listchar.add(char68);
        listchar.add(char69);
        listchar.add(char70);
        listchar.add(char71);
        listchar.add(char72);
        listchar.add(char73);
        listchar.add(char74);
        listchar.add(char75);
        listchar.add(char76);
        listchar.add(char77);
        listchar.add(char78);
        listchar.add(char79);
        listchar.add(char80);
        listchar.add(char81);
        listchar.add(char82);
        listchar.add(char83);
        listchar.add(char84);
        listchar.add(char85);
        listchar.add(char86);
        listchar.add(char87);
        listchar.add(char88);
        listchar.add(char89);
        listchar.add(char90);
        listchar.add(char91);
        listchar.add(char92);
        listchar.add(char93);
        // char94 is the last field and the last element added, leaving the list with 94 entries.
        listchar.add(char94);
    }
}
