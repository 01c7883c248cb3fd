/*
 * Holds two kinds of shared integer data for the style code: arrays of attribute ids in ascending
 * order, and integer positions that point into those arrays. Each array is named ATTRS_ plus its
 * first and last id, or its one id, with an _OF_n suffix where two arrays have the same ends. Each
 * position constant repeats its array's name, adds _INDEX_n and holds n, so array[constant] gives
 * one id. A constant is therefore meaningful only with the array whose name it carries. No methods
 * act on this data, and every field is non-final, so any assignment is seen by all readers.
 */
package app.ui.styles;

/**
 * Attribute id arrays, named after their first and last attribute id, and the
 * positions of single attributes within those arrays.
 */
public abstract class ResourceIds {
    /**
     * Goes with the 28-id array ATTRS_2130968870_2130970518. Counting from 0 through 2130968870,
     * 2130968882, 2130968893 and on, position 10 holds 2130968902. The positions constants in this
     * group run from 0 to 27, and 27 is the array's last slot.
     */
    public static int ATTRS_2130968870_2130970518_INDEX_10 = 10;
    /**
     * Goes with the 25-id array ATTRS_16843039_2130970190, where slot 15 holds 2130969784.
     * Inserting an id anywhere before that slot would move 2130969784 to 16, while this field
     * would still hold 15. Any such edit needs the later constants of the group renumbered to
     * match.
     */
    public static int ATTRS_16843039_2130970190_INDEX_15 = 15;
    /**
     * Points into the 33-id array ATTRS_2130969070_2130970452; slot 30 holds 2130970446. The
     * highest constant in this group is INDEX_32, which addresses the array's last id, 2130970452.
     */
    public static int ATTRS_2130969070_2130970452_INDEX_30 = 30;
    /**
     * Used with ATTRS_16843277_2130970555, which has 11 ids, so valid positions are 0 to 10. Slot
     * 9 holds 2130970554, and slot 10 holds the closing id 2130970555.
     */
    public static int ATTRS_16843277_2130970555_INDEX_9 = 9;
    /**
     * Slot 0 of ATTRS_16843958_2130969729 is 16843958. A second array, ATTRS_16842804_2130969729,
     * ends on the same id but starts differently, so its name differs and no suffix is needed. The
     * id 16844159 sits at slot 2 here but at slot 1 in that other array.
     */
    public static int ATTRS_16843958_2130969729_INDEX_0 = 0;
    /**
     * The _OF_8 part picks the eight-id array of the two that both run from 16843039 to
     * 2130970178. Slot 4 of ATTRS_16843039_2130970178_OF_8 is 2130968917. The same number 4 used
     * on the _OF_10 array gives 2130968891 instead.
     */
    public static int ATTRS_16843039_2130970178_OF_8_INDEX_4 = 4;
    /**
     * Belongs to the ten-id _OF_10 array, whose slot 6 holds 2130969361. It has no counterpart
     * among the OF_8 constants, because the _OF_8 array has no such id.
     */
    public static int ATTRS_16843039_2130970178_OF_10_INDEX_6 = 6;
    /**
     * First of the constants for ATTRS_16842766_2130970276, the largest array here with 75 ids, so
     * positions run 0 to 74. Slot 10 holds 2130968942.
     */
    public static int ATTRS_16842766_2130970276_INDEX_10 = 10;
    /**
     * In ATTRS_16842766_2130970276, slot 62 holds 2130970092, the last of a run 2130970090 to
     * 2130970092 at slots 60 to 62.
     */
    public static int ATTRS_16842766_2130970276_INDEX_62 = 62;
    public static int ATTRS_2130968870_2130970518_INDEX_11 = 11;
    public static int ATTRS_16843039_2130970190_INDEX_16 = 16;
    /**
     * Starts the constants for ATTRS_2130969013_2130970215, seven ids long, with positions 0 to 6.
     * Another array, ATTRS_16842766_2130970215, ends on the same id but is eight long; the two
     * still share 2130970164 at slot 4.
     */
    public static int ATTRS_2130969013_2130970215_INDEX_0 = 0;
    public static int ATTRS_2130969070_2130970452_INDEX_31 = 31;
    /**
     * Slot 0 of the seven-id ATTRS_16843296_2130970212, which is 16843296. The group's constants
     * cover every slot from 0 to 6.
     */
    public static int ATTRS_16843296_2130970212_INDEX_0 = 0;
    public static int ATTRS_16843277_2130970555_INDEX_10 = 10;
    public static int ATTRS_16843958_2130969729_INDEX_1 = 1;
    public static int ATTRS_16843039_2130970178_OF_8_INDEX_5 = 5;
    public static int ATTRS_16843039_2130970178_OF_10_INDEX_7 = 7;
    public static int ATTRS_16842766_2130970276_INDEX_11 = 11;
    public static int ATTRS_16842766_2130970276_INDEX_65 = 65;
    public static int ATTRS_2130968870_2130970518_INDEX_12 = 12;
    public static int ATTRS_16843039_2130970190_INDEX_17 = 17;
    /**
     * Slot 1 of ATTRS_2130969013_2130970215 is 2130969034, the first of three consecutive ids at
     * slots 1 to 3.
     */
    public static int ATTRS_2130969013_2130970215_INDEX_1 = 1;
    public static int ATTRS_2130969070_2130970452_INDEX_32 = 32;
    public static int ATTRS_16843296_2130970212_INDEX_1 = 1;
    public static int ATTRS_16843958_2130969729_INDEX_2 = 2;
    public static int ATTRS_16843039_2130970178_OF_8_INDEX_6 = 6;
    public static int ATTRS_16843039_2130970178_OF_10_INDEX_8 = 8;
    public static int ATTRS_16842766_2130970276_INDEX_12 = 12;
    public static int ATTRS_16842766_2130970276_INDEX_66 = 66;
    public static int ATTRS_2130968870_2130970518_INDEX_13 = 13;
    public static int ATTRS_16843039_2130970190_INDEX_18 = 18;
    public static int ATTRS_2130969013_2130970215_INDEX_2 = 2;
    public static int ATTRS_16843296_2130970212_INDEX_2 = 2;
    /**
     * Slot 0 of ATTRS_16843191_2130969621 holds 16843191. The ids 16843191 to 16843194 fill slots
     * 0 to 3 here, but slots 2 to 5 in ATTRS_16842964_2130970451. This shows why a position from
     * one group cannot be reused on another array even for the same id.
     */
    public static int ATTRS_16843191_2130969621_INDEX_0 = 0;
    public static int ATTRS_16843958_2130969729_INDEX_3 = 3;
    public static int ATTRS_16843039_2130970178_OF_10_INDEX_9 = 9;
    public static int ATTRS_16842766_2130970276_INDEX_13 = 13;
    public static int ATTRS_16842766_2130970276_INDEX_67 = 67;
    public static int ATTRS_2130968870_2130970518_INDEX_14 = 14;
    public static int ATTRS_16843039_2130970190_INDEX_19 = 19;
    public static int ATTRS_2130969013_2130970215_INDEX_3 = 3;
    /**
     * Works with the two-id array ATTRS_2130969650_2130969651: index 0 gives 2130969650 and index
     * 1 gives 2130969651.
     */
    public static int ATTRS_2130969650_2130969651_INDEX_0 = 0;
    public static int ATTRS_16843296_2130970212_INDEX_3 = 3;
    public static int ATTRS_16843191_2130969621_INDEX_1 = 1;
    public static int ATTRS_16843958_2130969729_INDEX_4 = 4;
    /**
     * Slot 0 of the 41-id ATTRS_16842766_2130970486. Its first id, 16842766, also opens the arrays
     * ending in 2130970178, 2130970215, 2130970276 and 2130970512, each at slot 0.
     */
    public static int ATTRS_16842766_2130970486_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970276_INDEX_14 = 14;
    public static int ATTRS_16842766_2130970276_INDEX_68 = 68;
    public static int ATTRS_2130968870_2130970518_INDEX_15 = 15;
    public static int ATTRS_16843039_2130970190_INDEX_20 = 20;
    public static int ATTRS_2130969013_2130970215_INDEX_4 = 4;
    public static int ATTRS_2130969650_2130969651_INDEX_1 = 1;
    public static int ATTRS_16843296_2130970212_INDEX_4 = 4;
    public static int ATTRS_16843191_2130969621_INDEX_2 = 2;
    public static int ATTRS_16842766_2130970486_INDEX_2 = 2;
    /**
     * ATTRS_2130970541 holds a single id, so 0 is its one valid position; any larger value would
     * go out of bounds on that array.
     */
    public static int ATTRS_2130970541_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970276_INDEX_15 = 15;
    public static int ATTRS_16842766_2130970276_INDEX_69 = 69;
    public static int ATTRS_2130968870_2130970518_INDEX_16 = 16;
    public static int ATTRS_16843039_2130970190_INDEX_21 = 21;
    public static int ATTRS_2130969013_2130970215_INDEX_5 = 5;
    public static int ATTRS_16843296_2130970212_INDEX_5 = 5;
    public static int ATTRS_16843191_2130969621_INDEX_3 = 3;
    /**
     * Addresses ATTRS_16842804_2130969729, three ids long, whose slot 0 is 16842804. Slots 1 and 2
     * hold 16844159 and 2130969729.
     */
    public static int ATTRS_16842804_2130969729_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970486_INDEX_3 = 3;
    public static int ATTRS_16842766_2130970276_INDEX_16 = 16;
    public static int ATTRS_16842766_2130970276_INDEX_70 = 70;
    public static int ATTRS_2130968870_2130970518_INDEX_17 = 17;
    public static int ATTRS_16843039_2130970190_INDEX_22 = 22;
    public static int ATTRS_2130969013_2130970215_INDEX_6 = 6;
    public static int ATTRS_16843296_2130970212_INDEX_6 = 6;
    public static int ATTRS_16843191_2130969621_INDEX_4 = 4;
    public static int ATTRS_16842804_2130969729_INDEX_1 = 1;
    public static int ATTRS_16842766_2130970486_INDEX_4 = 4;
    public static int ATTRS_16842766_2130970276_INDEX_17 = 17;
    public static int ATTRS_16842766_2130970276_INDEX_71 = 71;
    public static int ATTRS_2130968870_2130970518_INDEX_18 = 18;
    public static int ATTRS_16843039_2130970190_INDEX_24 = 24;
    /**
     * Slot 5 of ATTRS_16843191_2130969621 is 2130969607, the first id of that array past the
     * four-id run 16843191 to 16843194.
     */
    public static int ATTRS_16843191_2130969621_INDEX_5 = 5;
    public static int ATTRS_16842804_2130969729_INDEX_2 = 2;
    public static int ATTRS_16842766_2130970486_INDEX_5 = 5;
    /**
     * Goes with the three-id ATTRS_16842754_16843087. Slot 2 holds 16843087, which is also the
     * array's last id and so appears in its name.
     */
    public static int ATTRS_16842754_16843087_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970276_INDEX_18 = 18;
    public static int ATTRS_16842766_2130970276_INDEX_72 = 72;
    public static int ATTRS_2130968870_2130970518_INDEX_19 = 19;
    /**
     * Slot 0 of ATTRS_2130969574_2130969582. That array has five ids, and
     * ATTRS_2130969158_2130969582 also ends on 2130969582 at its own slot 4.
     */
    public static int ATTRS_2130969574_2130969582_INDEX_0 = 0;
    /**
     * Positions in ATTRS_2130968915_2130968916. The one-id array ATTRS_2130968915 also starts with
     * 2130968915, so both arrays give that id at index 0, yet each has its own constant.
     */
    public static int ATTRS_2130968915_2130968916_INDEX_0 = 0;
    /**
     * Begins the constants for ATTRS_16842964_2130970451, 24 ids long, so positions run 0 to 23.
     * Slot 7 there is 2130968891, an id that sits at other slots in several other arrays.
     */
    public static int ATTRS_16842964_2130970451_INDEX_0 = 0;
    public static int ATTRS_16843191_2130969621_INDEX_6 = 6;
    public static int ATTRS_16842766_2130970486_INDEX_6 = 6;
    public static int ATTRS_16842754_16843087_INDEX_1 = 1;
    public static int ATTRS_16842766_2130970276_INDEX_19 = 19;
    public static int ATTRS_16842766_2130970276_INDEX_73 = 73;
    public static int ATTRS_2130968870_2130970518_INDEX_20 = 20;
    /**
     * ATTRS_2130968994_2130969004 holds 11 consecutive ids, so in it the id equals 2130968994 plus
     * the position; for example slot 5 is 2130968999. This field gives slot 0, the starting id.
     */
    public static int ATTRS_2130968994_2130969004_INDEX_0 = 0;
    public static int ATTRS_2130969574_2130969582_INDEX_1 = 1;
    public static int ATTRS_2130968915_2130968916_INDEX_1 = 1;
    public static int ATTRS_16842964_2130970451_INDEX_1 = 1;
    public static int ATTRS_16843191_2130969621_INDEX_7 = 7;
    public static int ATTRS_16842766_2130970486_INDEX_7 = 7;
    public static int ATTRS_16842754_16843087_INDEX_2 = 2;
    public static int ATTRS_16842766_2130970276_INDEX_20 = 20;
    public static int ATTRS_16842766_2130970276_INDEX_74 = 74;
    public static int ATTRS_2130968870_2130970518_INDEX_21 = 21;
    public static int ATTRS_2130969574_2130969582_INDEX_2 = 2;
    public static int ATTRS_16842964_2130970451_INDEX_2 = 2;
    public static int ATTRS_16843191_2130969621_INDEX_8 = 8;
    /**
     * Slot 0 of the five-id ATTRS_2130969752_2130970436; its ids are 2130969752, 2130969754,
     * 2130969978, 2130970269 and 2130970436 at slots 0 to 4.
     */
    public static int ATTRS_2130969752_2130970436_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970486_INDEX_8 = 8;
    public static int ATTRS_16842766_2130970276_INDEX_21 = 21;
    public static int ATTRS_2130968870_2130970518_INDEX_22 = 22;
    /**
     * Opens the group for ATTRS_16842804_2130970400, 42 ids long, with positions up to 41. Slot 4
     * there holds 16843039.
     */
    public static int ATTRS_16842804_2130970400_INDEX_0 = 0;
    public static int ATTRS_2130969574_2130969582_INDEX_3 = 3;
    /**
     * Slot 0 of ATTRS_16842766_2130970512, which has 17 ids; the group's highest constant, 16,
     * addresses its closing id 2130970512.
     */
    public static int ATTRS_16842766_2130970512_INDEX_0 = 0;
    public static int ATTRS_16842964_2130970451_INDEX_3 = 3;
    public static int ATTRS_16843191_2130969621_INDEX_9 = 9;
    public static int ATTRS_2130969752_2130970436_INDEX_1 = 1;
    public static int ATTRS_16842766_2130970486_INDEX_9 = 9;
    /**
     * ATTRS_2130970283_2130970311 has 27 ids. Slots 0 to 21 hold the consecutive ids 2130970283 to
     * 2130970304, so the id there is 2130970283 plus the position. From slot 22 the run breaks:
     * slot 22 is 2130970306, not 2130970305.
     */
    public static int ATTRS_2130970283_2130970311_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970276_INDEX_22 = 22;
    /**
     * Slot 0 of the three-id ATTRS_16842804_2130969377; slots 1 and 2 hold the adjacent ids
     * 2130969376 and 2130969377.
     */
    public static int ATTRS_16842804_2130969377_INDEX_0 = 0;
    public static int ATTRS_2130968870_2130970518_INDEX_23 = 23;
    public static int ATTRS_16842804_2130970400_INDEX_1 = 1;
    public static int ATTRS_2130969574_2130969582_INDEX_4 = 4;
    public static int ATTRS_16842766_2130970512_INDEX_1 = 1;
    public static int ATTRS_16842964_2130970451_INDEX_4 = 4;
    public static int ATTRS_2130969752_2130970436_INDEX_2 = 2;
    public static int ATTRS_16842766_2130970486_INDEX_10 = 10;
    public static int ATTRS_2130970283_2130970311_INDEX_1 = 1;
    public static int ATTRS_16842766_2130970276_INDEX_23 = 23;
    public static int ATTRS_16842804_2130969377_INDEX_1 = 1;
    public static int ATTRS_2130968870_2130970518_INDEX_24 = 24;
    public static int ATTRS_16842804_2130970400_INDEX_3 = 3;
    public static int ATTRS_16842766_2130970512_INDEX_2 = 2;
    public static int ATTRS_16842964_2130970451_INDEX_5 = 5;
    /**
     * Starts the group for ATTRS_16843237_2130970260, 13 ids long. Its slots 2 to 6 hold
     * 2130969014 and the run 2130969016 to 2130969019, and the highest constant, 12, gives
     * 2130970260.
     */
    public static int ATTRS_16843237_2130970260_INDEX_0 = 0;
    public static int ATTRS_2130969752_2130970436_INDEX_3 = 3;
    public static int ATTRS_16842766_2130970486_INDEX_11 = 11;
    public static int ATTRS_2130970283_2130970311_INDEX_2 = 2;
    public static int ATTRS_16842766_2130970276_INDEX_24 = 24;
    public static int ATTRS_16842804_2130969377_INDEX_2 = 2;
    public static int ATTRS_2130968870_2130970518_INDEX_25 = 25;
    public static int ATTRS_16842804_2130970400_INDEX_4 = 4;
    /**
     * Index into the two-id ATTRS_2130969054_2130969057, whose ids 2130969054 and 2130969057 sit
     * at slots 0 and 1.
     */
    public static int ATTRS_2130969054_2130969057_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970512_INDEX_3 = 3;
    public static int ATTRS_16842964_2130970451_INDEX_6 = 6;
    public static int ATTRS_16843237_2130970260_INDEX_1 = 1;
    public static int ATTRS_2130969752_2130970436_INDEX_4 = 4;
    public static int ATTRS_16842766_2130970486_INDEX_12 = 12;
    public static int ATTRS_2130970283_2130970311_INDEX_3 = 3;
    public static int ATTRS_16842766_2130970276_INDEX_25 = 25;
    public static int ATTRS_2130968870_2130970518_INDEX_26 = 26;
    public static int ATTRS_16842804_2130970400_INDEX_5 = 5;
    public static int ATTRS_2130969054_2130969057_INDEX_1 = 1;
    public static int ATTRS_16842766_2130970512_INDEX_4 = 4;
    public static int ATTRS_16842964_2130970451_INDEX_7 = 7;
    public static int ATTRS_16843237_2130970260_INDEX_2 = 2;
    public static int ATTRS_16842766_2130970486_INDEX_13 = 13;
    public static int ATTRS_2130970283_2130970311_INDEX_4 = 4;
    public static int ATTRS_16842766_2130970276_INDEX_26 = 26;
    /**
     * Slot 0 of the nine-id ATTRS_16842804_2130970201. Its slot 7 holds 2130968891, and the group
     * covers every position from 0 to 8.
     */
    public static int ATTRS_16842804_2130970201_INDEX_0 = 0;
    public static int ATTRS_2130968870_2130970518_INDEX_27 = 27;
    public static int ATTRS_16842804_2130970400_INDEX_6 = 6;
    public static int ATTRS_16842766_2130970512_INDEX_5 = 5;
    public static int ATTRS_16842964_2130970451_INDEX_8 = 8;
    public static int ATTRS_16843237_2130970260_INDEX_3 = 3;
    public static int ATTRS_16842766_2130970486_INDEX_14 = 14;
    public static int ATTRS_2130970283_2130970311_INDEX_5 = 5;
    public static int ATTRS_16842766_2130970276_INDEX_27 = 27;
    public static int ATTRS_16842804_2130970201_INDEX_1 = 1;
    public static int ATTRS_16842804_2130970400_INDEX_7 = 7;
    /**
     * Slot 0 of ATTRS_2130969055_2130970165. Its slot 1 holds 2130969825, the same id that forms
     * the one-id array ATTRS_2130969825.
     */
    public static int ATTRS_2130969055_2130970165_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970512_INDEX_6 = 6;
    public static int ATTRS_16842964_2130970451_INDEX_9 = 9;
    public static int ATTRS_16843237_2130970260_INDEX_4 = 4;
    public static int ATTRS_16842766_2130970486_INDEX_15 = 15;
    public static int ATTRS_2130970283_2130970311_INDEX_6 = 6;
    public static int ATTRS_16842766_2130970276_INDEX_28 = 28;
    public static int ATTRS_16842804_2130970201_INDEX_2 = 2;
    /**
     * Slot 1 of the 16-id ATTRS_16843065_2130970540 is 2130969532. Slots 12 to 15 hold 2130970536
     * and 2130970538 to 2130970540.
     */
    public static int ATTRS_16843065_2130970540_INDEX_1 = 1;
    public static int ATTRS_16842804_2130970400_INDEX_8 = 8;
    public static int ATTRS_2130969055_2130970165_INDEX_1 = 1;
    public static int ATTRS_16842766_2130970512_INDEX_7 = 7;
    public static int ATTRS_16842964_2130970451_INDEX_10 = 10;
    public static int ATTRS_16843237_2130970260_INDEX_5 = 5;
    public static int ATTRS_16842766_2130970486_INDEX_16 = 16;
    public static int ATTRS_2130970283_2130970311_INDEX_7 = 7;
    public static int ATTRS_16842766_2130970276_INDEX_29 = 29;
    public static int ATTRS_16842804_2130970201_INDEX_3 = 3;
    public static int ATTRS_16843065_2130970540_INDEX_2 = 2;
    public static int ATTRS_16842804_2130970400_INDEX_9 = 9;
    public static int ATTRS_2130969055_2130970165_INDEX_2 = 2;
    public static int ATTRS_16842766_2130970512_INDEX_8 = 8;
    public static int ATTRS_16842964_2130970451_INDEX_11 = 11;
    public static int ATTRS_16843237_2130970260_INDEX_6 = 6;
    public static int ATTRS_16842766_2130970486_INDEX_17 = 17;
    public static int ATTRS_2130970283_2130970311_INDEX_8 = 8;
    public static int ATTRS_16842766_2130970276_INDEX_30 = 30;
    public static int ATTRS_16842804_2130970201_INDEX_4 = 4;
    public static int ATTRS_16843065_2130970540_INDEX_3 = 3;
    public static int ATTRS_16842804_2130970400_INDEX_10 = 10;
    public static int ATTRS_16842766_2130970512_INDEX_9 = 9;
    public static int ATTRS_16842964_2130970451_INDEX_12 = 12;
    public static int ATTRS_16843237_2130970260_INDEX_7 = 7;
    /**
     * Pairs with ATTRS_2130969825, whose one slot 0 holds 2130969825. That id is at slot 1 in
     * ATTRS_2130969055_2130970165, so this constant does not carry over to that array.
     */
    public static int ATTRS_2130969825_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970486_INDEX_18 = 18;
    public static int ATTRS_2130970283_2130970311_INDEX_9 = 9;
    public static int ATTRS_16842766_2130970276_INDEX_31 = 31;
    public static int ATTRS_16842804_2130970201_INDEX_5 = 5;
    public static int ATTRS_16843065_2130970540_INDEX_4 = 4;
    public static int ATTRS_16842804_2130970400_INDEX_11 = 11;
    /**
     * Slot 0 of ATTRS_2130969070_2130970452. Slots 0 to 5 hold the consecutive ids 2130969070 to
     * 2130969075, and slots 7 to 17 hold 2130969408 to 2130969418.
     */
    public static int ATTRS_2130969070_2130970452_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970512_INDEX_10 = 10;
    public static int ATTRS_16842964_2130970451_INDEX_13 = 13;
    public static int ATTRS_16843237_2130970260_INDEX_11 = 11;
    public static int ATTRS_16842766_2130970486_INDEX_19 = 19;
    public static int ATTRS_2130970283_2130970311_INDEX_10 = 10;
    public static int ATTRS_16842766_2130970276_INDEX_32 = 32;
    public static int ATTRS_16842804_2130970201_INDEX_6 = 6;
    public static int ATTRS_16843065_2130970540_INDEX_5 = 5;
    public static int ATTRS_16842804_2130970400_INDEX_12 = 12;
    public static int ATTRS_2130969070_2130970452_INDEX_1 = 1;
    public static int ATTRS_16842766_2130970512_INDEX_11 = 11;
    public static int ATTRS_16842964_2130970451_INDEX_14 = 14;
    public static int ATTRS_16843237_2130970260_INDEX_12 = 12;
    public static int ATTRS_16842766_2130970486_INDEX_20 = 20;
    public static int ATTRS_2130970283_2130970311_INDEX_11 = 11;
    public static int ATTRS_16842766_2130970276_INDEX_33 = 33;
    public static int ATTRS_16842804_2130970201_INDEX_7 = 7;
    public static int ATTRS_16843065_2130970540_INDEX_6 = 6;
    public static int ATTRS_16842804_2130970400_INDEX_13 = 13;
    public static int ATTRS_2130969070_2130970452_INDEX_2 = 2;
    public static int ATTRS_16842766_2130970512_INDEX_12 = 12;
    public static int ATTRS_16842964_2130970451_INDEX_15 = 15;
    public static int ATTRS_16842766_2130970486_INDEX_21 = 21;
    public static int ATTRS_2130970283_2130970311_INDEX_12 = 12;
    public static int ATTRS_16842766_2130970276_INDEX_34 = 34;
    public static int ATTRS_16842804_2130970201_INDEX_8 = 8;
    public static int ATTRS_16843065_2130970540_INDEX_7 = 7;
    public static int ATTRS_16842804_2130970400_INDEX_14 = 14;
    public static int ATTRS_2130969070_2130970452_INDEX_3 = 3;
    public static int ATTRS_16842766_2130970512_INDEX_15 = 15;
    public static int ATTRS_16842964_2130970451_INDEX_16 = 16;
    /**
     * Slot 0 of the 11-id ATTRS_16843015_2130970514. Its last id, 2130970514, also ends
     * ATTRS_2130968968_2130970514 at slot 1 and is the one id of ATTRS_2130970514.
     */
    public static int ATTRS_16843015_2130970514_INDEX_0 = 0;
    /**
     * The one valid position in the one-id array ATTRS_2130968923.
     */
    public static int ATTRS_2130968923_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970486_INDEX_22 = 22;
    public static int ATTRS_2130970283_2130970311_INDEX_13 = 13;
    public static int ATTRS_16842766_2130970276_INDEX_35 = 35;
    public static int ATTRS_16843065_2130970540_INDEX_8 = 8;
    public static int ATTRS_16842804_2130970400_INDEX_15 = 15;
    public static int ATTRS_2130969070_2130970452_INDEX_4 = 4;
    public static int ATTRS_16842766_2130970512_INDEX_16 = 16;
    public static int ATTRS_16842964_2130970451_INDEX_17 = 17;
    public static int ATTRS_16843015_2130970514_INDEX_1 = 1;
    public static int ATTRS_16842766_2130970486_INDEX_23 = 23;
    public static int ATTRS_2130970283_2130970311_INDEX_14 = 14;
    public static int ATTRS_16842766_2130970276_INDEX_36 = 36;
    /**
     * Slot 0 of the nine-id ATTRS_16842964_2130970256. Slots 5 to 7 hold the consecutive ids
     * 2130969725 to 2130969727.
     */
    public static int ATTRS_16842964_2130970256_INDEX_0 = 0;
    public static int ATTRS_16843065_2130970540_INDEX_9 = 9;
    public static int ATTRS_16842804_2130970400_INDEX_16 = 16;
    public static int ATTRS_2130969070_2130970452_INDEX_5 = 5;
    public static int ATTRS_16842964_2130970451_INDEX_18 = 18;
    public static int ATTRS_16843015_2130970514_INDEX_2 = 2;
    public static int ATTRS_16842766_2130970486_INDEX_24 = 24;
    public static int ATTRS_2130970283_2130970311_INDEX_15 = 15;
    public static int ATTRS_16842766_2130970276_INDEX_37 = 37;
    public static int ATTRS_16842964_2130970256_INDEX_1 = 1;
    public static int ATTRS_16843065_2130970540_INDEX_10 = 10;
    public static int ATTRS_16842804_2130970400_INDEX_17 = 17;
    public static int ATTRS_2130969070_2130970452_INDEX_6 = 6;
    /**
     * The one valid position in ATTRS_2130968915, the one-id array that shares its id with slot 0
     * of ATTRS_2130968915_2130968916.
     */
    public static int ATTRS_2130968915_INDEX_0 = 0;
    public static int ATTRS_16842964_2130970451_INDEX_19 = 19;
    public static int ATTRS_16843015_2130970514_INDEX_3 = 3;
    public static int ATTRS_16842766_2130970486_INDEX_25 = 25;
    public static int ATTRS_2130970283_2130970311_INDEX_16 = 16;
    public static int ATTRS_16842766_2130970276_INDEX_38 = 38;
    public static int ATTRS_16842964_2130970256_INDEX_2 = 2;
    public static int ATTRS_16843065_2130970540_INDEX_11 = 11;
    public static int ATTRS_16842804_2130970400_INDEX_18 = 18;
    public static int ATTRS_2130969070_2130970452_INDEX_7 = 7;
    public static int ATTRS_16842964_2130970451_INDEX_21 = 21;
    public static int ATTRS_16843015_2130970514_INDEX_4 = 4;
    /**
     * Slot 0 of the ten-id ATTRS_2130969196_2130969207. Slots 0 to 4 hold 2130969196 to
     * 2130969200, and slots 5 to 9 hold 2130969203 to 2130969207.
     */
    public static int ATTRS_2130969196_2130969207_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970486_INDEX_26 = 26;
    public static int ATTRS_2130970283_2130970311_INDEX_17 = 17;
    public static int ATTRS_16842766_2130970276_INDEX_39 = 39;
    public static int ATTRS_16842964_2130970256_INDEX_3 = 3;
    public static int ATTRS_16843065_2130970540_INDEX_12 = 12;
    public static int ATTRS_16842804_2130970400_INDEX_19 = 19;
    public static int ATTRS_2130969070_2130970452_INDEX_8 = 8;
    public static int ATTRS_16842964_2130970451_INDEX_22 = 22;
    public static int ATTRS_16843015_2130970514_INDEX_6 = 6;
    public static int ATTRS_2130969196_2130969207_INDEX_1 = 1;
    public static int ATTRS_16842766_2130970486_INDEX_27 = 27;
    public static int ATTRS_2130970283_2130970311_INDEX_18 = 18;
    public static int ATTRS_16842766_2130970276_INDEX_40 = 40;
    public static int ATTRS_16842964_2130970256_INDEX_4 = 4;
    public static int ATTRS_16843065_2130970540_INDEX_13 = 13;
    public static int ATTRS_16842804_2130970400_INDEX_20 = 20;
    public static int ATTRS_2130969070_2130970452_INDEX_9 = 9;
    /**
     * Index into the two-id ATTRS_2130969544_2130969730: 0 gives 2130969544 and 1 gives
     * 2130969730.
     */
    public static int ATTRS_2130969544_2130969730_INDEX_0 = 0;
    public static int ATTRS_16842964_2130970451_INDEX_23 = 23;
    public static int ATTRS_16843015_2130970514_INDEX_7 = 7;
    public static int ATTRS_2130969196_2130969207_INDEX_2 = 2;
    public static int ATTRS_16842766_2130970486_INDEX_28 = 28;
    public static int ATTRS_2130970283_2130970311_INDEX_19 = 19;
    public static int ATTRS_16842766_2130970276_INDEX_41 = 41;
    public static int ATTRS_16842964_2130970256_INDEX_5 = 5;
    public static int ATTRS_16843065_2130970540_INDEX_14 = 14;
    public static int ATTRS_16842804_2130970400_INDEX_21 = 21;
    public static int ATTRS_2130969070_2130970452_INDEX_10 = 10;
    public static int ATTRS_2130969544_2130969730_INDEX_1 = 1;
    public static int ATTRS_16843015_2130970514_INDEX_8 = 8;
    public static int ATTRS_2130969196_2130969207_INDEX_3 = 3;
    public static int ATTRS_16842766_2130970486_INDEX_29 = 29;
    public static int ATTRS_2130970283_2130970311_INDEX_20 = 20;
    public static int ATTRS_16842766_2130970276_INDEX_42 = 42;
    public static int ATTRS_16842964_2130970256_INDEX_6 = 6;
    public static int ATTRS_16843065_2130970540_INDEX_15 = 15;
    public static int ATTRS_16842804_2130970400_INDEX_22 = 22;
    public static int ATTRS_2130969070_2130970452_INDEX_11 = 11;
    /**
     * Slot 0 of ATTRS_16842766_2130970178, six ids long. It ends like the _OF_8 and _OF_10 arrays
     * but starts with a different id, so its name alone tells it apart; slots 4 and 5 hold
     * 2130970167 and 2130970178.
     */
    public static int ATTRS_16842766_2130970178_INDEX_0 = 0;
    public static int ATTRS_16843015_2130970514_INDEX_9 = 9;
    public static int ATTRS_2130969196_2130969207_INDEX_4 = 4;
    public static int ATTRS_16842766_2130970486_INDEX_30 = 30;
    public static int ATTRS_2130970283_2130970311_INDEX_21 = 21;
    public static int ATTRS_16842766_2130970276_INDEX_43 = 43;
    public static int ATTRS_16842964_2130970256_INDEX_7 = 7;
    public static int ATTRS_16842804_2130970400_INDEX_23 = 23;
    public static int ATTRS_2130969070_2130970452_INDEX_12 = 12;
    /**
     * Slot 0 of the three-id ATTRS_16843017_2130969503, which holds 16843017, 16843264 and
     * 2130969503.
     */
    public static int ATTRS_16843017_2130969503_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970178_INDEX_1 = 1;
    public static int ATTRS_16843015_2130970514_INDEX_10 = 10;
    public static int ATTRS_2130969196_2130969207_INDEX_5 = 5;
    public static int ATTRS_16842766_2130970486_INDEX_31 = 31;
    public static int ATTRS_2130970283_2130970311_INDEX_22 = 22;
    public static int ATTRS_16842766_2130970276_INDEX_44 = 44;
    public static int ATTRS_16842964_2130970256_INDEX_8 = 8;
    public static int ATTRS_16842804_2130970400_INDEX_24 = 24;
    public static int ATTRS_2130969070_2130970452_INDEX_13 = 13;
    public static int ATTRS_16843017_2130969503_INDEX_1 = 1;
    public static int ATTRS_16842766_2130970178_INDEX_2 = 2;
    public static int ATTRS_2130969196_2130969207_INDEX_6 = 6;
    public static int ATTRS_16842766_2130970486_INDEX_32 = 32;
    public static int ATTRS_2130970283_2130970311_INDEX_23 = 23;
    public static int ATTRS_16842766_2130970276_INDEX_45 = 45;
    public static int ATTRS_16842804_2130970400_INDEX_25 = 25;
    public static int ATTRS_2130969070_2130970452_INDEX_14 = 14;
    public static int ATTRS_16843017_2130969503_INDEX_2 = 2;
    public static int ATTRS_16842766_2130970178_INDEX_3 = 3;
    public static int ATTRS_2130969196_2130969207_INDEX_7 = 7;
    public static int ATTRS_16842766_2130970486_INDEX_33 = 33;
    public static int ATTRS_2130970283_2130970311_INDEX_24 = 24;
    public static int ATTRS_16842766_2130970276_INDEX_46 = 46;
    /**
     * Slot 0 of ATTRS_16843039_2130970190, the same starting id 16843039 that opens both the _OF_8
     * and the _OF_10 arrays.
     */
    public static int ATTRS_16843039_2130970190_INDEX_0 = 0;
    public static int ATTRS_16842804_2130970400_INDEX_26 = 26;
    public static int ATTRS_2130969070_2130970452_INDEX_15 = 15;
    public static int ATTRS_16842766_2130970178_INDEX_4 = 4;
    /**
     * Slot 0 of the five-id ATTRS_2130969316_2130969636; its slots 1 and 2 hold 2130969321 and
     * 2130969322.
     */
    public static int ATTRS_2130969316_2130969636_INDEX_0 = 0;
    public static int ATTRS_2130969196_2130969207_INDEX_8 = 8;
    public static int ATTRS_16842766_2130970486_INDEX_34 = 34;
    public static int ATTRS_2130970283_2130970311_INDEX_25 = 25;
    public static int ATTRS_16842766_2130970276_INDEX_47 = 47;
    /**
     * ATTRS_2130969720_2130969722 holds three consecutive ids, so slot n is 2130969720 plus n;
     * this field gives slot 0.
     */
    public static int ATTRS_2130969720_2130969722_INDEX_0 = 0;
    public static int ATTRS_16843039_2130970190_INDEX_1 = 1;
    public static int ATTRS_16842804_2130970400_INDEX_27 = 27;
    public static int ATTRS_2130969070_2130970452_INDEX_16 = 16;
    public static int ATTRS_16842766_2130970178_INDEX_5 = 5;
    public static int ATTRS_2130969316_2130969636_INDEX_1 = 1;
    public static int ATTRS_2130969196_2130969207_INDEX_9 = 9;
    public static int ATTRS_16842766_2130970486_INDEX_35 = 35;
    public static int ATTRS_2130970283_2130970311_INDEX_26 = 26;
    public static int ATTRS_16842766_2130970276_INDEX_48 = 48;
    public static int ATTRS_2130969720_2130969722_INDEX_1 = 1;
    public static int ATTRS_16843039_2130970190_INDEX_2 = 2;
    public static int ATTRS_16842804_2130970400_INDEX_28 = 28;
    public static int ATTRS_2130969070_2130970452_INDEX_17 = 17;
    /**
     * Slot 0 of ATTRS_2130969573_2130970486. That array has five ids and ends like the 41-id
     * ATTRS_16842766_2130970486, whose constants are a separate group.
     */
    public static int ATTRS_2130969573_2130970486_INDEX_0 = 0;
    public static int ATTRS_2130969316_2130969636_INDEX_2 = 2;
    public static int ATTRS_16842766_2130970486_INDEX_36 = 36;
    public static int ATTRS_16842766_2130970276_INDEX_49 = 49;
    public static int ATTRS_2130969720_2130969722_INDEX_2 = 2;
    public static int ATTRS_16843039_2130970190_INDEX_3 = 3;
    public static int ATTRS_16842804_2130970400_INDEX_29 = 29;
    public static int ATTRS_2130969070_2130970452_INDEX_18 = 18;
    public static int ATTRS_2130969573_2130970486_INDEX_1 = 1;
    /**
     * Slot 0 of the eight-id ATTRS_16842766_2130970215. This group has constants for slots 0, 2, 4
     * and 7, which hold 16842766, 2130969012, 2130970164 and 2130970215.
     */
    public static int ATTRS_16842766_2130970215_INDEX_0 = 0;
    public static int ATTRS_2130969316_2130969636_INDEX_3 = 3;
    /**
     * Slot 0 of ATTRS_2130969184_2130970260, 11 ids long. Slots 0 to 6 hold the consecutive ids
     * 2130969184 to 2130969190, and slot 10 holds 2130970260.
     */
    public static int ATTRS_2130969184_2130970260_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970486_INDEX_37 = 37;
    /**
     * The one valid position in the one-id array ATTRS_2130970390.
     */
    public static int ATTRS_2130970390_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970276_INDEX_50 = 50;
    public static int ATTRS_16843039_2130970190_INDEX_4 = 4;
    public static int ATTRS_16842804_2130970400_INDEX_30 = 30;
    public static int ATTRS_2130969070_2130970452_INDEX_19 = 19;
    public static int ATTRS_2130969573_2130970486_INDEX_2 = 2;
    public static int ATTRS_16842766_2130970215_INDEX_2 = 2;
    public static int ATTRS_2130969184_2130970260_INDEX_1 = 1;
    public static int ATTRS_16842766_2130970486_INDEX_38 = 38;
    public static int ATTRS_16842766_2130970276_INDEX_51 = 51;
    /**
     * Slot 0 of ATTRS_2130968870_2130970518. Slots 2 to 7 hold 2130968893 to 2130968898, and slots
     * 8 to 18 hold 2130968900 to 2130968910.
     */
    public static int ATTRS_2130968870_2130970518_INDEX_0 = 0;
    public static int ATTRS_16843039_2130970190_INDEX_5 = 5;
    public static int ATTRS_16842804_2130970400_INDEX_31 = 31;
    public static int ATTRS_2130969070_2130970452_INDEX_20 = 20;
    public static int ATTRS_2130969573_2130970486_INDEX_3 = 3;
    public static int ATTRS_16842766_2130970215_INDEX_4 = 4;
    /**
     * Index into the two-id ATTRS_2130968968_2130970514. Both of its ids also appear in
     * ATTRS_16843015_2130970514, at slots 5 and 10.
     */
    public static int ATTRS_2130968968_2130970514_INDEX_0 = 0;
    public static int ATTRS_2130969184_2130970260_INDEX_2 = 2;
    public static int ATTRS_16842766_2130970486_INDEX_39 = 39;
    /**
     * Slot 0 of ATTRS_16842766_2130970276. Slots 7 to 17 there hold the consecutive ids 2130968939
     * to 2130968949.
     */
    public static int ATTRS_16842766_2130970276_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970276_INDEX_52 = 52;
    public static int ATTRS_2130968870_2130970518_INDEX_1 = 1;
    public static int ATTRS_16843039_2130970190_INDEX_6 = 6;
    public static int ATTRS_16842804_2130970400_INDEX_32 = 32;
    public static int ATTRS_2130969070_2130970452_INDEX_21 = 21;
    public static int ATTRS_2130969573_2130970486_INDEX_4 = 4;
    public static int ATTRS_16842766_2130970215_INDEX_7 = 7;
    public static int ATTRS_2130968968_2130970514_INDEX_1 = 1;
    public static int ATTRS_2130969184_2130970260_INDEX_3 = 3;
    public static int ATTRS_16842766_2130970486_INDEX_40 = 40;
    public static int ATTRS_16842766_2130970276_INDEX_1 = 1;
    public static int ATTRS_16842766_2130970276_INDEX_53 = 53;
    public static int ATTRS_2130968870_2130970518_INDEX_2 = 2;
    public static int ATTRS_16843039_2130970190_INDEX_7 = 7;
    public static int ATTRS_16842804_2130970400_INDEX_33 = 33;
    public static int ATTRS_2130969070_2130970452_INDEX_22 = 22;
    public static int ATTRS_2130969184_2130970260_INDEX_4 = 4;
    public static int ATTRS_16842766_2130970276_INDEX_2 = 2;
    public static int ATTRS_16842766_2130970276_INDEX_54 = 54;
    public static int ATTRS_2130968870_2130970518_INDEX_3 = 3;
    public static int ATTRS_16843039_2130970190_INDEX_8 = 8;
    public static int ATTRS_16842804_2130970400_INDEX_34 = 34;
    public static int ATTRS_2130969070_2130970452_INDEX_23 = 23;
    public static int ATTRS_16843277_2130970555_INDEX_1 = 1;
    /**
     * Index into ATTRS_2130970167_2130970178. These two ids also sit side by side near the end of
     * several larger arrays, such as slots 6 and 7 of the _OF_8 array, at different positions in
     * each.
     */
    public static int ATTRS_2130970167_2130970178_INDEX_0 = 0;
    public static int ATTRS_2130969184_2130970260_INDEX_5 = 5;
    public static int ATTRS_16842766_2130970276_INDEX_3 = 3;
    public static int ATTRS_16842766_2130970276_INDEX_55 = 55;
    public static int ATTRS_2130968870_2130970518_INDEX_4 = 4;
    public static int ATTRS_16843039_2130970190_INDEX_9 = 9;
    public static int ATTRS_16842804_2130970400_INDEX_35 = 35;
    public static int ATTRS_2130969070_2130970452_INDEX_24 = 24;
    /**
     * Slot 0 of the five-id ATTRS_2130968884_2130968891. Slots 0 to 3 hold 2130968884 to
     * 2130968887, and slot 4 jumps to 2130968891.
     */
    public static int ATTRS_2130968884_2130968891_INDEX_0 = 0;
    public static int ATTRS_16843277_2130970555_INDEX_2 = 2;
    public static int ATTRS_2130970167_2130970178_INDEX_1 = 1;
    public static int ATTRS_2130969184_2130970260_INDEX_6 = 6;
    /**
     * Slot 0 of the ten-id _OF_10 array, which holds 16843039. This group's constants cover every
     * slot from 0 to 9.
     */
    public static int ATTRS_16843039_2130970178_OF_10_INDEX_0 = 0;
    public static int ATTRS_16842766_2130970276_INDEX_4 = 4;
    public static int ATTRS_16842766_2130970276_INDEX_56 = 56;
    public static int ATTRS_2130968870_2130970518_INDEX_5 = 5;
    public static int ATTRS_16843039_2130970190_INDEX_10 = 10;
    public static int ATTRS_16842804_2130970400_INDEX_36 = 36;
    public static int ATTRS_2130969070_2130970452_INDEX_25 = 25;
    public static int ATTRS_2130968884_2130968891_INDEX_1 = 1;
    public static int ATTRS_16843277_2130970555_INDEX_3 = 3;
    public static int ATTRS_2130969184_2130970260_INDEX_9 = 9;
    public static int ATTRS_16843039_2130970178_OF_10_INDEX_1 = 1;
    public static int ATTRS_16842766_2130970276_INDEX_5 = 5;
    public static int ATTRS_16842766_2130970276_INDEX_57 = 57;
    public static int ATTRS_2130968870_2130970518_INDEX_6 = 6;
    public static int ATTRS_16843039_2130970190_INDEX_11 = 11;
    public static int ATTRS_16842804_2130970400_INDEX_37 = 37;
    public static int ATTRS_2130969070_2130970452_INDEX_26 = 26;
    public static int ATTRS_2130968884_2130968891_INDEX_2 = 2;
    public static int ATTRS_16843277_2130970555_INDEX_4 = 4;
    /**
     * Index into the two-id ATTRS_2130969289_2130970258, whose ids are 2130969289 and 2130970258.
     */
    public static int ATTRS_2130969289_2130970258_INDEX_0 = 0;
    public static int ATTRS_2130969184_2130970260_INDEX_10 = 10;
    public static int ATTRS_16843039_2130970178_OF_10_INDEX_2 = 2;
    public static int ATTRS_16842766_2130970276_INDEX_6 = 6;
    public static int ATTRS_16842766_2130970276_INDEX_58 = 58;
    public static int ATTRS_2130968870_2130970518_INDEX_7 = 7;
    public static int ATTRS_16843039_2130970190_INDEX_12 = 12;
    public static int ATTRS_16842804_2130970400_INDEX_39 = 39;
    public static int ATTRS_2130969070_2130970452_INDEX_27 = 27;
    public static int ATTRS_2130968884_2130968891_INDEX_3 = 3;
    public static int ATTRS_16843277_2130970555_INDEX_5 = 5;
    public static int ATTRS_2130969289_2130970258_INDEX_1 = 1;
    public static int ATTRS_16843039_2130970178_OF_10_INDEX_3 = 3;
    public static int ATTRS_16842766_2130970276_INDEX_7 = 7;
    public static int ATTRS_16842766_2130970276_INDEX_59 = 59;
    public static int ATTRS_2130968870_2130970518_INDEX_8 = 8;
    public static int ATTRS_16843039_2130970190_INDEX_13 = 13;
    public static int ATTRS_16842804_2130970400_INDEX_40 = 40;
    public static int ATTRS_2130969070_2130970452_INDEX_28 = 28;
    public static int ATTRS_2130968884_2130968891_INDEX_4 = 4;
    public static int ATTRS_16843277_2130970555_INDEX_7 = 7;
    /**
     * Slot 2 of the _OF_8 array is 16843840. The _OF_8 constants shown run from 2 to 6.
     */
    public static int ATTRS_16843039_2130970178_OF_8_INDEX_2 = 2;
    public static int ATTRS_16843039_2130970178_OF_10_INDEX_4 = 4;
    public static int ATTRS_16842766_2130970276_INDEX_8 = 8;
    public static int ATTRS_16842766_2130970276_INDEX_60 = 60;
    public static int ATTRS_2130968870_2130970518_INDEX_9 = 9;
    public static int ATTRS_16843039_2130970190_INDEX_14 = 14;
    public static int ATTRS_16842804_2130970400_INDEX_41 = 41;
    public static int ATTRS_2130969070_2130970452_INDEX_29 = 29;
    public static int ATTRS_16843277_2130970555_INDEX_8 = 8;
    public static int ATTRS_16843039_2130970178_OF_8_INDEX_3 = 3;
    public static int ATTRS_16843039_2130970178_OF_10_INDEX_5 = 5;
    public static int ATTRS_16842766_2130970276_INDEX_9 = 9;
    /**
     * Slot 61 of ATTRS_16842766_2130970276 holds 2130970091, in the middle of the run held at
     * slots 60 to 62.
     */
    public static int ATTRS_16842766_2130970276_INDEX_61 = 61;
    /**
     * Nine ascending ids, addressed by the ATTRS_16842964_2130970256_INDEX_ constants; the first
     * and last elements give the field its name.
     */
    public static int[] ATTRS_16842964_2130970256 = new int[]{16842964, 16843919, 16844096, 2130969361, 2130969397, 2130969725, 2130969726, 2130969727, 2130970256};
    /**
     * Four ids, 2130970247, 2130970248, 2130970252 and 2130970253; the name carries the smallest
     * and largest.
     */
    public static int[] ATTRS_2130970247_2130970253 = new int[]{2130970247, 2130970248, 2130970252, 2130970253};
    public static int[] ATTRS_2130969720_2130969722 = new int[]{2130969720, 2130969721, 2130969722};
    /**
     * Twenty-eight ids. Editing this array changes the meaning of every
     * ATTRS_2130968870_2130970518_INDEX_ constant at or after the edited slot.
     */
    public static int[] ATTRS_2130968870_2130970518 = new int[]{2130968870, 2130968882, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130969547, 2130969548, 2130969634, 2130969853, 2130969858, 2130969987, 2130969989, 2130970517, 2130970518};
    public static int[] ATTRS_16843065_2130970540 = new int[]{16843065, 2130969532, 2130969575, 2130969578, 2130969583, 2130969899, 2130970194, 2130970196, 2130970467, 2130970470, 2130970487, 2130970530, 2130970536, 2130970538, 2130970539, 2130970540};
    /**
     * Seventeen ids, from 2130968617 to 2130970128; slots 3 to 9 hold the consecutive ids
     * 2130969431 to 2130969437.
     */
    public static int[] ATTRS_2130968617_2130970128 = new int[]{2130968617, 2130968891, 2130969361, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969536, 2130969894, 2130969978, 2130970001, 2130970003, 2130970004, 2130970128};
    /**
     * Five ids ending with the pair 2130970167, 2130970178 at slots 3 and 4.
     */
    public static int[] ATTRS_16843072_2130970178 = new int[]{16843072, 2130969150, 2130969596, 2130970167, 2130970178};
    /**
     * Twenty-five ids; slots 4 to 9 hold 2130968917 to 2130968922, and slots 10 to 13 hold
     * 2130968924 to 2130968927.
     */
    public static int[] ATTRS_16843039_2130970190 = new int[]{16843039, 16843040, 16843840, 2130968891, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968924, 2130968925, 2130968926, 2130968927, 2130969508, 2130969784, 2130969785, 2130969786, 2130970001, 2130970003, 2130970004, 2130970008, 2130970167, 2130970178, 2130970190};
    public static int[] ATTRS_2130968994_2130969004 = new int[]{2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004};
    /**
     * Forty-two ids; the array is still reachable as a plain reference, so writing an element
     * changes it for every reader.
     */
    public static int[] ATTRS_16842804_2130970400 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130969014, 2130969015, 2130969019, 2130969020, 2130969023, 2130969024, 2130969025, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969038, 2130969039, 2130969040, 2130969042, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969378, 2130969533, 2130969551, 2130969556, 2130970132, 2130970167, 2130970178, 2130970202, 2130970385, 2130970400};
    public static int[] ATTRS_2130969013_2130970215 = new int[]{2130969013, 2130969034, 2130969035, 2130969036, 2130970164, 2130970214, 2130970215};
    public static int[] ATTRS_2130969574_2130969582 = new int[]{2130969574, 2130969577, 2130969579, 2130969581, 2130969582};
    public static int[] ATTRS_2130969054_2130969057 = new int[]{2130969054, 2130969057};
    public static int[] ATTRS_2130969055_2130970165 = new int[]{2130969055, 2130969825, 2130970165};
    /**
     * Thirty-three ids, paired with the ATTRS_2130969070_2130970452_INDEX_ constants that run from
     * 0 to 32.
     */
    public static int[] ATTRS_2130969070_2130970452 = new int[]{2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969191, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969430, 2130969501, 2130969857, 2130970152, 2130970154, 2130970257, 2130970268, 2130970270, 2130970435, 2130970437, 2130970438, 2130970445, 2130970446, 2130970449, 2130970452};
    public static int[] ATTRS_2130969650_2130969651 = new int[]{2130969650, 2130969651};
    public static int[] ATTRS_2130968891_2130970008 = new int[]{2130968891, 2130970001, 2130970008};
    public static int[] ATTRS_2130969069_2130970206 = new int[]{2130969069, 2130969361, 2130969420, 2130969421, 2130969533, 2130970202, 2130970206};
    public static int[] ATTRS_2130968915_2130968916 = new int[]{2130968915, 2130968916};
    public static int[] ATTRS_16842766_2130970512 = new int[]{16842766, 2130968891, 2130968892, 2130968931, 2130969361, 2130969378, 2130969438, 2130969439, 2130969533, 2130969549, 2130969855, 2130970094, 2130970132, 2130970167, 2130970178, 2130970202, 2130970512};
    public static int[] ATTRS_2130968915 = new int[]{2130968915};
    /**
     * Five ids whose first, 2130968891, opens two other arrays too; their names differ because
     * their last ids differ.
     */
    public static int[] ATTRS_2130968891_2130969786 = new int[]{2130968891, 2130969782, 2130969784, 2130969785, 2130969786};
    public static int[] ATTRS_2130969544_2130969730 = new int[]{2130969544, 2130969730};
    public static int[] ATTRS_16843017_2130969503 = new int[]{16843017, 16843264, 2130969503};
    /**
     * Nine ids from 2130969782 to 2130970008, sharing first id 2130969782 with no other array
     * shown.
     */
    public static int[] ATTRS_2130969782_2130970008 = new int[]{2130969782, 2130969784, 2130969785, 2130969786, 2130970001, 2130970003, 2130970004, 2130970006, 2130970008};
    public static int[] ATTRS_2130969573_2130970486 = new int[]{2130969573, 2130969580, 2130970483, 2130970485, 2130970486};
    public static int[] ATTRS_2130969158_2130969582 = new int[]{2130969158, 2130969159, 2130969174, 2130969578, 2130969582};
    public static int[] ATTRS_2130968884_2130968891 = new int[]{2130968884, 2130968885, 2130968886, 2130968887, 2130968891};
    public static int[] ATTRS_2130969794_2130969799 = new int[]{2130969794, 2130969795, 2130969796, 2130969797, 2130969798, 2130969799};
    public static int[] ATTRS_16843296_2130970212 = new int[]{16843296, 16843916, 2130969353, 2130970209, 2130970210, 2130970211, 2130970212};
    /**
     * Twenty-four ids; paired with constants INDEX_0 to INDEX_23 of the same name.
     */
    public static int[] ATTRS_16842964_2130970451 = new int[]{16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968891, 2130968892, 2130969201, 2130969361, 2130969550, 2130969552, 2130969554, 2130969555, 2130969557, 2130969558, 2130969997, 2130970132, 2130970167, 2130970178, 2130970259, 2130970260, 2130970451};
    public static int[] ATTRS_16842766_2130970178 = new int[]{16842766, 16843027, 2130968964, 2130969585, 2130970167, 2130970178};
    public static int[] ATTRS_16842766_2130970215 = new int[]{16842766, 16843027, 2130969012, 2130969585, 2130970164, 2130970167, 2130970178, 2130970215};
    public static int[] ATTRS_16843277_2130970555 = new int[]{16843277, 2130968891, 2130969295, 2130969296, 2130969297, 2130969298, 2130969984, 2130970115, 2130970553, 2130970554, 2130970555};
    /**
     * Ten ids, 16843191 to 16843194 first, then six larger ids ending in 2130969621.
     */
    public static int[] ATTRS_16843191_2130969621 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969593, 2130969607, 2130969608, 2130969615, 2130969616, 2130969621};
    public static int[] ATTRS_16843237_2130970260 = new int[]{16843237, 2130968984, 2130969014, 2130969016, 2130969017, 2130969018, 2130969019, 2130970132, 2130970167, 2130970178, 2130970249, 2130970259, 2130970260};
    public static int[] ATTRS_16843015_2130970514 = new int[]{16843015, 2130968956, 2130968958, 2130968960, 2130968961, 2130968968, 2130969005, 2130969021, 2130969382, 2130969391, 2130970514};
    public static int[] ATTRS_2130970250_2130970251 = new int[]{2130970250, 2130970251};
    public static int[] ATTRS_2130969316_2130969636 = new int[]{2130969316, 2130969321, 2130969322, 2130969324, 2130969636};
    public static int[] ATTRS_2130968968_2130970514 = new int[]{2130968968, 2130970514};
    public static int[] ATTRS_2130970167_2130970178 = new int[]{2130970167, 2130970178};
    public static int[] ATTRS_2130969289_2130970258 = new int[]{2130969289, 2130970258};
    public static int[] ATTRS_2130970410_2130970474 = new int[]{2130970410, 2130970411, 2130970412, 2130970413, 2130970472, 2130970473, 2130970474};
    public static int[] ATTRS_16843958_2130969729 = new int[]{16843958, 16844144, 16844159, 2130969499, 2130969729};
    public static int[] ATTRS_16842804_2130969729 = new int[]{16842804, 16844159, 2130969729};
    public static int[] ATTRS_2130968891_2130969625 = new int[]{2130968891, 2130969056, 2130969625};
    public static int[] ATTRS_2130969752_2130970436 = new int[]{2130969752, 2130969754, 2130969978, 2130970269, 2130970436};
    public static int[] ATTRS_16843093_2130970167 = new int[]{16843093, 16843097, 16843173, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969405, 2130969419, 2130969783, 2130970167};
    /**
     * Twenty-four ids; 2130969621, the last id of ATTRS_16843191_2130969621, sits at slot 18 here.
     */
    public static int[] ATTRS_2130968615_2130969893 = new int[]{2130968615, 2130968891, 2130969361, 2130969545, 2130969546, 2130969553, 2130969591, 2130969592, 2130969594, 2130969597, 2130969599, 2130969600, 2130969604, 2130969605, 2130969606, 2130969618, 2130969619, 2130969620, 2130969621, 2130969629, 2130969630, 2130969633, 2130969891, 2130969893};
    public static int[] ATTRS_2130969068_2130970266 = new int[]{2130969068, 2130969183, 2130969397, 2130969404, 2130969406, 2130969407, 2130969525, 2130969526, 2130969602, 2130969614, 2130969895, 2130970001, 2130970006, 2130970008, 2130970155, 2130970167, 2130970178, 2130970266};
    /**
     * Thirty-eight ids; slots 23 and 24 hold 2130969612 and 2130969613, in a mostly consecutive
     * middle run from 2130969606 to 2130969613.
     */
    public static int[] ATTRS_16842931_2130970462 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968934, 2130969321, 2130969322, 2130969351, 2130969361, 2130969375, 2130969525, 2130969592, 2130969595, 2130969598, 2130969599, 2130969600, 2130969601, 2130969606, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969617, 2130969619, 2130969621, 2130969622, 2130969893, 2130970167, 2130970178, 2130970244, 2130970262, 2130970263, 2130970264, 2130970265, 2130970462};
    /**
     * One-id array read with ATTRS_2130969825_INDEX_0.
     */
    public static int[] ATTRS_2130969825 = new int[]{2130969825};
    public static int[] ATTRS_2130969900_2130970516 = new int[]{2130969900, 2130970516};
    public static int[] ATTRS_2130969586 = new int[]{2130969586};
    public static int[] ATTRS_2130968923 = new int[]{2130968923};
    public static int[] ATTRS_16842804_2130970434 = new int[]{16842804, 16843039, 16843087, 16843088, 2130968891, 2130969301, 2130969303, 2130969361, 2130969502, 2130969534, 2130969725, 2130969726, 2130969978, 2130970259, 2130970260, 2130970381, 2130970434};
    public static int[] ATTRS_16842804_2130970525 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968632, 2130968633, 2130968873, 2130968880, 2130968891, 2130969058, 2130969148, 2130969302, 2130969509, 2130969525, 2130969534, 2130969559, 2130969642, 2130970111, 2130970112, 2130970156, 2130970157, 2130970158, 2130970267, 2130970277, 2130970513, 2130970525};
    public static int[] ATTRS_2130969196_2130969207 = new int[]{2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207};
    public static int[] ATTRS_2130969184_2130970260 = new int[]{2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130970167, 2130970178, 2130970259, 2130970260};
    /**
     * Eight ids; _OF_8 separates it from the ten-id array with the same first and last ids, so
     * renaming either one must keep the suffixes distinct.
     */
    public static int[] ATTRS_16843039_2130970178_OF_8 = new int[]{16843039, 16843040, 16843840, 2130968891, 2130968917, 2130969195, 2130970167, 2130970178};
    /**
     * Forty-one ids, the target of the ATTRS_16842766_2130970486_INDEX_ constants, which reach
     * position 40.
     */
    public static int[] ATTRS_16842766_2130970486 = new int[]{16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130969006, 2130969523, 2130969524, 2130969628, 2130969631, 2130969901, 2130970407, 2130970408, 2130970409, 2130970414, 2130970415, 2130970416, 2130970420, 2130970421, 2130970422, 2130970423, 2130970424, 2130970428, 2130970429, 2130970430, 2130970431, 2130970467, 2130970468, 2130970469, 2130970471, 2130970475, 2130970476, 2130970477, 2130970478, 2130970479, 2130970480, 2130970481, 2130970482, 2130970484, 2130970486};
    public static int[] ATTRS_2130970219_2130970221 = new int[]{2130970219, 2130970220, 2130970221};
    /**
     * Ten ids sharing both ends with the _OF_8 array but differing in between: slot 4 here is
     * 2130968891, slot 3 there.
     */
    public static int[] ATTRS_16843039_2130970178_OF_10 = new int[]{16843039, 2130968613, 2130968635, 2130968888, 2130968891, 2130968892, 2130969361, 2130969851, 2130970167, 2130970178};
    public static int[] ATTRS_2130970541 = new int[]{2130970541};
    public static int[] ATTRS_2130970514 = new int[]{2130970514};
    public static int[] ATTRS_16842754_16843087 = new int[]{16842754, 16842994, 16843087};
    /**
     * Twenty-seven ids; the consecutive run through slot 21 lets id and position be converted by
     * adding or subtracting 2130970283.
     */
    public static int[] ATTRS_2130970283_2130970311 = new int[]{2130970283, 2130970284, 2130970285, 2130970286, 2130970287, 2130970288, 2130970289, 2130970290, 2130970291, 2130970292, 2130970293, 2130970294, 2130970295, 2130970296, 2130970297, 2130970298, 2130970299, 2130970300, 2130970301, 2130970302, 2130970303, 2130970304, 2130970306, 2130970307, 2130970309, 2130970310, 2130970311};
    public static int[] ATTRS_2130970390 = new int[]{2130970390};
    /**
     * Seventy-five ids, the longest array here; positions for it run from 0 to 74.
     */
    public static int[] ATTRS_16842766_2130970276 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969257, 2130969258, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969383, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969392, 2130969393, 2130969403, 2130969528, 2130969529, 2130969530, 2130969531, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130970012, 2130970013, 2130970014, 2130970015, 2130970016, 2130970031, 2130970032, 2130970033, 2130970090, 2130970091, 2130970092, 2130970167, 2130970178, 2130970237, 2130970238, 2130970239, 2130970240, 2130970241, 2130970242, 2130970243, 2130970274, 2130970275, 2130970276};
    public static int[] ATTRS_16842804_2130969377 = new int[]{16842804, 2130969376, 2130969377};
    /**
     * Nine ids ending with 2130968891 and 2130970201, at slots 7 and 8.
     */
    public static int[] ATTRS_16842804_2130970201 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968891, 2130970201};
}
