/*
 * Holds data only, as static members with no methods: 382 int constants named index1 to index382,
 * and 140 int arrays of ids named attrSet1 to attrSet140, two of which are empty. A caller takes
 * one of the arrays and reads entries from it by position, so an index value is meaningful only
 * against an array long enough to hold that position. The class does not link any constant to any
 * array. An index must therefore be checked against the length and order of the exact array it is
 * used with. As the comments below show, the same id often sits at different positions in
 * different arrays.
 */
package app.util;

/**
 * Attribute index constants and attribute id arrays used when reading styled attributes.
 */
public final class ResourceIds {
  
  /**
   * Java treats each index constant as a constant variable, so code that reads it keeps the value
   * it was built with; a changed number here reaches a caller only after that caller is rebuilt.
   * From index1 to index382 the values lie between 0 and 66, and many repeat, such as 0 and 1. Two
   * constants with equal values cannot both be case labels in one switch, because that would be a
   * duplicate label.
   */
  public static final int index1 = 6;
  /**
   * Zero picks an array's first entry, yet even 0 is out of range for attrSet4 and attrSet14,
   * which are empty and have no valid position at all.
   */
  public static final int index2 = 0;
  /**
   * As a position, 50 needs an array of at least 51 entries. Against attrSet1, which has 29
   * entries and so positions 0 to 28, it throws ArrayIndexOutOfBoundsException. attrSet19 with 127
   * entries, attrSet66 with 68 and attrSet130 with 67 are long enough. The same length check
   * applies to each constant from 50 up, such as index8 at 51 and index14 at 52.
   */
  public static final int index3 = 50;
  public static final int index4 = 3;
  public static final int index5 = 0;
  public static final int index6 = 0;
  public static final int index7 = 0;
  public static final int index8 = 51;
  public static final int index9 = 0;
  /**
   * One position does not name one id across arrays: position 1 holds 16843161 in attrSet9, while
   * attrSet10 and attrSet122 keep that same value at position 0. An index laid out for one array
   * therefore cannot be reused on another without checking both.
   */
  public static final int index10 = 1;
  public static final int index11 = 1;
  public static final int index12 = 1;
  public static final int index13 = 0;
  public static final int index14 = 52;
  public static final int index15 = 1;
  public static final int index16 = 2;
  public static final int index17 = 2;
  public static final int index18 = 1;
  public static final int index19 = 53;
  public static final int index20 = 0;
  public static final int index21 = 2;
  public static final int index22 = 0;
  public static final int index23 = 3;
  public static final int index24 = 3;
  public static final int index25 = 2;
  public static final int index26 = 54;
  public static final int index27 = 0;
  public static final int index28 = 1;
  public static final int index29 = 1;
  public static final int index30 = 4;
  public static final int index31 = 4;
  public static final int index32 = 0;
  public static final int index33 = 3;
  public static final int index34 = 55;
  public static final int index35 = 1;
  public static final int index36 = 2;
  public static final int index37 = 0;
  public static final int index38 = 2;
  public static final int index39 = 5;
  public static final int index40 = 5;
  public static final int index41 = 4;
  public static final int index42 = 56;
  public static final int index43 = 2;
  public static final int index44 = 3;
  public static final int index45 = 1;
  public static final int index46 = 3;
  public static final int index47 = 6;
  public static final int index48 = 0;
  public static final int index49 = 5;
  public static final int index50 = 59;
  public static final int index51 = 3;
  public static final int index52 = 4;
  public static final int index53 = 4;
  public static final int index54 = 0;
  public static final int index55 = 7;
  public static final int index56 = 0;
  public static final int index57 = 1;
  public static final int index58 = 6;
  public static final int index59 = 60;
  public static final int index60 = 4;
  public static final int index61 = 5;
  public static final int index62 = 0;
  public static final int index63 = 5;
  public static final int index64 = 1;
  public static final int index65 = 11;
  public static final int index66 = 2;
  public static final int index67 = 7;
  public static final int index68 = 61;
  public static final int index69 = 5;
  public static final int index70 = 6;
  public static final int index71 = 1;
  public static final int index72 = 6;
  public static final int index73 = 2;
  public static final int index74 = 12;
  public static final int index75 = 8;
  public static final int index76 = 62;
  public static final int index77 = 6;
  public static final int index78 = 7;
  public static final int index79 = 2;
  public static final int index80 = 7;
  public static final int index81 = 3;
  public static final int index82 = 0;
  public static final int index83 = 9;
  public static final int index84 = 63;
  public static final int index85 = 7;
  public static final int index86 = 8;
  public static final int index87 = 8;
  public static final int index88 = 4;
  public static final int index89 = 0;
  public static final int index90 = 1;
  public static final int index91 = 10;
  public static final int index92 = 64;
  public static final int index93 = 8;
  public static final int index94 = 9;
  public static final int index95 = 0;
  public static final int index96 = 9;
  public static final int index97 = 5;
  public static final int index98 = 1;
  public static final int index99 = 2;
  public static final int index100 = 11;
  public static final int index101 = 65;
  public static final int index102 = 9;
  public static final int index103 = 10;
  public static final int index104 = 1;
  public static final int index105 = 10;
  public static final int index106 = 6;
  public static final int index107 = 2;
  public static final int index108 = 0;
  public static final int index109 = 3;
  public static final int index110 = 12;
  /**
   * At 66 this is the largest index value in the class, so only an array with 67 or more entries
   * can take it. attrSet130 has exactly 67 entries, which makes 66 its last valid position, and
   * any array of 66 entries or fewer throws when read at this index.
   */
  public static final int index111 = 66;
  public static final int index112 = 10;
  public static final int index113 = 11;
  public static final int index114 = 2;
  public static final int index115 = 11;
  public static final int index116 = 7;
  public static final int index117 = 3;
  public static final int index118 = 4;
  public static final int index119 = 13;
  public static final int index120 = 11;
  public static final int index121 = 12;
  public static final int index122 = 3;
  public static final int index123 = 12;
  public static final int index124 = 8;
  public static final int index125 = 4;
  public static final int index126 = 5;
  public static final int index127 = 14;
  public static final int index128 = 0;
  public static final int index129 = 13;
  public static final int index130 = 4;
  public static final int index131 = 15;
  public static final int index132 = 9;
  public static final int index133 = 6;
  public static final int index134 = 0;
  public static final int index135 = 6;
  public static final int index136 = 15;
  public static final int index137 = 1;
  public static final int index138 = 1;
  public static final int index139 = 14;
  public static final int index140 = 5;
  public static final int index141 = 16;
  public static final int index142 = 10;
  public static final int index143 = 7;
  public static final int index144 = 1;
  public static final int index145 = 7;
  public static final int index146 = 16;
  public static final int index147 = 2;
  public static final int index148 = 2;
  public static final int index149 = 15;
  public static final int index150 = 6;
  public static final int index151 = 11;
  public static final int index152 = 8;
  public static final int index153 = 2;
  public static final int index154 = 8;
  public static final int index155 = 17;
  public static final int index156 = 3;
  public static final int index157 = 16;
  public static final int index158 = 7;
  public static final int index159 = 0;
  public static final int index160 = 12;
  public static final int index161 = 9;
  public static final int index162 = 3;
  public static final int index163 = 9;
  public static final int index164 = 18;
  public static final int index165 = 4;
  public static final int index166 = 17;
  public static final int index167 = 8;
  public static final int index168 = 13;
  public static final int index169 = 10;
  public static final int index170 = 4;
  public static final int index171 = 10;
  public static final int index172 = 19;
  public static final int index173 = 5;
  public static final int index174 = 18;
  public static final int index175 = 9;
  public static final int index176 = 0;
  public static final int index177 = 14;
  public static final int index178 = 5;
  public static final int index179 = 11;
  public static final int index180 = 20;
  public static final int index181 = 6;
  public static final int index182 = 19;
  public static final int index183 = 10;
  public static final int index184 = 1;
  public static final int index185 = 15;
  public static final int index186 = 6;
  public static final int index187 = 12;
  public static final int index188 = 21;
  public static final int index189 = 7;
  public static final int index190 = 20;
  public static final int index191 = 11;
  public static final int index192 = 16;
  public static final int index193 = 7;
  public static final int index194 = 13;
  public static final int index195 = 22;
  public static final int index196 = 8;
  public static final int index197 = 21;
  public static final int index198 = 12;
  public static final int index199 = 19;
  public static final int index200 = 0;
  public static final int index201 = 8;
  public static final int index202 = 14;
  public static final int index203 = 23;
  public static final int index204 = 22;
  public static final int index205 = 13;
  public static final int index206 = 20;
  public static final int index207 = 1;
  public static final int index208 = 9;
  public static final int index209 = 15;
  public static final int index210 = 24;
  public static final int index211 = 23;
  public static final int index212 = 14;
  public static final int index213 = 0;
  public static final int index214 = 21;
  public static final int index215 = 16;
  public static final int index216 = 25;
  public static final int index217 = 24;
  public static final int index218 = 15;
  public static final int index219 = 1;
  public static final int index220 = 0;
  public static final int index221 = 0;
  public static final int index222 = 17;
  public static final int index223 = 26;
  public static final int index224 = 0;
  public static final int index225 = 25;
  public static final int index226 = 16;
  public static final int index227 = 2;
  public static final int index228 = 0;
  public static final int index229 = 1;
  public static final int index230 = 1;
  public static final int index231 = 18;
  public static final int index232 = 27;
  public static final int index233 = 1;
  public static final int index234 = 26;
  public static final int index235 = 17;
  public static final int index236 = 1;
  public static final int index237 = 2;
  public static final int index238 = 19;
  public static final int index239 = 28;
  public static final int index240 = 2;
  public static final int index241 = 27;
  public static final int index242 = 18;
  public static final int index243 = 2;
  public static final int index244 = 3;
  public static final int index245 = 20;
  public static final int index246 = 29;
  public static final int index247 = 3;
  public static final int index248 = 28;
  public static final int index249 = 19;
  public static final int index250 = 0;
  public static final int index251 = 4;
  public static final int index252 = 21;
  public static final int index253 = 30;
  public static final int index254 = 4;
  public static final int index255 = 29;
  public static final int index256 = 20;
  public static final int index257 = 1;
  public static final int index258 = 1;
  public static final int index259 = 5;
  public static final int index260 = 22;
  public static final int index261 = 31;
  public static final int index262 = 5;
  public static final int index263 = 30;
  public static final int index264 = 21;
  public static final int index265 = 2;
  public static final int index266 = 2;
  public static final int index267 = 6;
  public static final int index268 = 23;
  public static final int index269 = 32;
  public static final int index270 = 6;
  public static final int index271 = 31;
  public static final int index272 = 22;
  public static final int index273 = 3;
  public static final int index274 = 9;
  public static final int index275 = 24;
  public static final int index276 = 33;
  public static final int index277 = 7;
  public static final int index278 = 32;
  public static final int index279 = 23;
  public static final int index280 = 4;
  public static final int index281 = 0;
  public static final int index282 = 10;
  public static final int index283 = 25;
  /**
   * A value of 34 is the last position attrSet101 offers, since it has 35 entries. Values from 42
   * upward, which also occur among these constants (index339 is 42), run past the end of
   * attrSet29, whose 42 entries end at position 41.
   */
  public static final int index284 = 34;
  public static final int index285 = 0;
  public static final int index286 = 8;
  public static final int index287 = 33;
  public static final int index288 = 6;
  public static final int index289 = 1;
  public static final int index290 = 35;
  public static final int index291 = 1;
  public static final int index292 = 9;
  public static final int index293 = 34;
  public static final int index294 = 0;
  public static final int index295 = 7;
  public static final int index296 = 2;
  public static final int index297 = 0;
  public static final int index298 = 36;
  public static final int index299 = 2;
  public static final int index300 = 10;
  public static final int index301 = 35;
  public static final int index302 = 1;
  public static final int index303 = 8;
  public static final int index304 = 1;
  public static final int index305 = 37;
  public static final int index306 = 3;
  public static final int index307 = 11;
  public static final int index308 = 36;
  public static final int index309 = 9;
  public static final int index310 = 0;
  public static final int index311 = 2;
  public static final int index312 = 38;
  public static final int index313 = 4;
  public static final int index314 = 12;
  public static final int index315 = 37;
  public static final int index316 = 1;
  public static final int index317 = 3;
  public static final int index318 = 39;
  public static final int index319 = 5;
  public static final int index320 = 13;
  public static final int index321 = 39;
  public static final int index322 = 0;
  public static final int index323 = 2;
  public static final int index324 = 4;
  public static final int index325 = 40;
  public static final int index326 = 6;
  public static final int index327 = 14;
  public static final int index328 = 40;
  public static final int index329 = 1;
  public static final int index330 = 3;
  public static final int index331 = 5;
  public static final int index332 = 41;
  public static final int index333 = 7;
  public static final int index334 = 15;
  public static final int index335 = 41;
  public static final int index336 = 2;
  public static final int index337 = 4;
  public static final int index338 = 6;
  public static final int index339 = 42;
  public static final int index340 = 16;
  public static final int index341 = 3;
  public static final int index342 = 5;
  public static final int index343 = 7;
  public static final int index344 = 43;
  public static final int index345 = 17;
  public static final int index346 = 0;
  public static final int index347 = 4;
  public static final int index348 = 6;
  public static final int index349 = 8;
  public static final int index350 = 44;
  public static final int index351 = 0;
  public static final int index352 = 18;
  public static final int index353 = 1;
  public static final int index354 = 0;
  public static final int index355 = 5;
  public static final int index356 = 7;
  public static final int index357 = 9;
  public static final int index358 = 45;
  public static final int index359 = 1;
  public static final int index360 = 19;
  public static final int index361 = 2;
  public static final int index362 = 1;
  public static final int index363 = 6;
  public static final int index364 = 8;
  public static final int index365 = 10;
  public static final int index366 = 46;
  public static final int index367 = 2;
  public static final int index368 = 20;
  public static final int index369 = 3;
  public static final int index370 = 2;
  public static final int index371 = 7;
  public static final int index372 = 9;
  public static final int index373 = 12;
  public static final int index374 = 47;
  public static final int index375 = 4;
  public static final int index376 = 3;
  public static final int index377 = 8;
  public static final int index378 = 14;
  public static final int index379 = 48;
  public static final int index380 = 5;
  public static final int index381 = 9;
  /**
   * The last constant, 49, needs at least 50 entries. That is more than attrSet29's 42 or
   * attrSet101's 35, but it falls inside attrSet19, attrSet66 and attrSet130.
   */
  public static final int index382 = 49;
  
  /**
   * 29 ids in rising order, at positions 0 to 28. As a worked case, reading position 6 (the value
   * of index1) gives the seventh entry, 2130968875. final fixes only the reference, so the
   * elements of this and every other array here stay writable. They are shared by every reader of
   * the class, so a write made through one caller is seen by all the others.
   */
  public static final int[] attrSet1 = new int[] {
    2130968644, 2130968651, 2130968652, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130968917, 2130968938, 2130968939, 2130968971, 2130969093, 2130969101, 2130969107, 2130969108, 2130969112, 2130969125, 2130969149, 2130969274, 2130969398, 2130969452, 2130969461, 2130969462, 2130969624, 2130969628, 2130969768, 2130969782
  };
  /**
   * Only position 0 is valid in this one-entry array. The same id, 16842931, also opens attrSet43,
   * attrSet68 and attrSet101, each of which holds it at position 0 too.
   */
  public static final int[] attrSet2 = new int[] {
    16842931
  };
  /**
   * A single entry, 16843071. attrSet27 holds the same id at position 0, but attrSet38 holds it at
   * position 11, so a position chosen for one of these arrays does not carry over to the other.
   */
  public static final int[] attrSet3 = new int[] {
    16843071
  };
  /**
   * Has length 0: any index, even 0, throws ArrayIndexOutOfBoundsException, and a loop over it
   * runs zero times. attrSet14 has the same empty contents but is a separate array object, so the
   * two are unequal under == while Arrays.equals reports them equal.
   */
  public static final int[] attrSet4 = new int[] {};
  /**
   * Six rising ids at positions 0 to 5. Five of them also occur in attrSet1 but at other
   * positions: 2130969628, for example, is at position 4 here and at position 26 there, so the two
   * arrays cannot share index values.
   */
  public static final int[] attrSet5 = new int[] {
    2130968644, 2130968651, 2130968806, 2130969093, 2130969628, 2130969782
  };
  public static final int[] attrSet6 = new int[] {
    2130968998, 2130969131
  };
  public static final int[] attrSet7 = new int[] {
    16842994, 2130968704, 2130968707, 2130969262, 2130969263, 2130969393, 2130969559, 2130969565
  };
  /**
   * Six ids matching attrSet121 value for value and in the same order, so a position valid in one
   * picks the same id in the other. They are still two array objects, so writing into an element
   * of one leaves the other unchanged.
   */
  public static final int[] attrSet8 = new int[] {
    16843036, 16843156, 16843157, 16843158, 16843532, 16843533
  };
  /**
   * 16842960 is at position 0 here and also at position 0 in attrSet120, attrSet135 and
   * attrSet140, but at position 1 in attrSet55.
   */
  public static final int[] attrSet9 = new int[] {
    16842960, 16843161
  };
  public static final int[] attrSet10 = new int[] {
    16843161, 16843849, 16843850, 16843851
  };
  /**
   * Eight entries. Position 3 holds 2130968971, the id that makes up the whole of attrSet46.
   */
  public static final int[] attrSet11 = new int[] {
    16842964, 16843919, 16844096, 2130968971, 2130969000, 2130969250, 2130969251, 2130969613
  };
  public static final int[] attrSet12 = new int[] {
    2130969603, 2130969604, 2130969609, 2130969610
  };
  public static final int[] attrSet13 = new int[] {
    2130969247, 2130969248, 2130969249
  };
  /**
   * The second empty array: as with attrSet4, every position, including 0, is out of range, and a
   * loop over it does nothing.
   */
  public static final int[] attrSet14 = new int[] {};
  public static final int[] attrSet15 = new int[] {
    16843033, 2130969593, 2130969766, 2130969767
  };
  public static final int[] attrSet16 = new int[] {
    16843074, 2130969762, 2130969763, 2130969764
  };
  /**
   * Seven entries. Its first id, 16842804, also stands at position 0 in attrSet18, attrSet29,
   * attrSet86, attrSet131 and attrSet133.
   */
  public static final int[] attrSet17 = new int[] {
    16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
  };
  /**
   * 22 ids at positions 0 to 21. Four of them, 2130969069, 2130969078, 2130969695 and 2130969744,
   * also end attrSet128. They sit at positions 12 to 15 there but at positions 16, 17, 20 and 21
   * here.
   */
  public static final int[] attrSet18 = new int[] {
    16842804, 2130968637, 2130968638, 2130968639, 2130968640, 2130968641, 2130968952, 2130968953, 2130968954, 2130968955, 2130968957, 2130968958, 2130968959, 2130968960, 2130968975, 2130969033, 2130969069, 2130969078, 2130969177, 2130969254, 2130969695, 2130969744
  };
  /**
   * 127 entries at positions 0 to 126, with values rising from start to end. Every index constant
   * in this class, whose largest value is 66, therefore falls inside it.
   */
  public static final int[] attrSet19 = new int[] {
    16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968614, 2130968616, 2130968617, 2130968618, 2130968619, 2130968635, 2130968677, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968709, 2130968710, 2130968758, 2130968769, 2130968820, 2130968821, 2130968822, 2130968825, 2130968826, 2130968827, 2130968828, 2130968846, 2130968848, 2130968859, 2130968887, 2130968934, 2130968935, 2130968936, 2130968941, 2130968946, 2130968964, 2130968965, 2130968968, 2130968969, 2130968970, 2130969107, 2130969123, 2130969258, 2130969259, 2130969260, 2130969261, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969424, 2130969425, 2130969426, 2130969451, 2130969453, 2130969467, 2130969469, 2130969470, 2130969471, 2130969512, 2130969515, 2130969516, 2130969517, 2130969586, 2130969587, 2130969660, 2130969718, 2130969720, 2130969721, 2130969722, 2130969724, 2130969725, 2130969726, 2130969727, 2130969733, 2130969734, 2130969785, 2130969786, 2130969788, 2130969789, 2130969835, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969850, 2130969851, 2130969852, 2130969853, 2130969854
  };
  public static final int[] attrSet20 = new int[] {
    2130968645, 2130968655, 2130968656, 2130968658, 2130968659, 2130968660, 2130969109, 2130969110, 2130969329, 2130969405, 2130969832, 2130969833
  };
  public static final int[] attrSet21 = new int[] {
    16843065, 2130969098, 2130969126, 2130969343, 2130969552, 2130969554, 2130969797, 2130969800, 2130969805
  };
  /**
   * 16 entries at positions 0 to 15. Positions 12 to 14 hold 2130969417, 2130969419 and
   * 2130969420. attrSet24 holds the same three ids at positions 16 to 18, and attrSet60 holds them
   * at positions 3 to 5.
   */
  public static final int[] attrSet22 = new int[] {
    2130968653, 2130968971, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969102, 2130969339, 2130969397, 2130969417, 2130969419, 2130969420, 2130969477
  };
  public static final int[] attrSet23 = new int[] {
    16843072, 2130969143
  };
  /**
   * 22 entries. Positions 13 to 19 hold, in the same order, all seven entries of attrSet60, so
   * adding 13 to an attrSet60 position reaches the same id here. For example, attrSet60 position 6
   * and position 19 here both give 2130969423.
   */
  public static final int[] attrSet24 = new int[] {
    16843039, 16843040, 16843840, 2130968653, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968673, 2130968674, 2130968675, 2130969084, 2130969280, 2130969281, 2130969282, 2130969417, 2130969419, 2130969420, 2130969423, 2130969520, 2130969528
  };
  public static final int[] attrSet25 = new int[] {
    2130968620
  };
  public static final int[] attrSet26 = new int[] {
    2130969466, 2130969551
  };
  /**
   * 13 entries, whose last five at positions 8 to 12 are 2130968878, 2130968879, 2130968881,
   * 2130968882 and 2130968884. attrSet115 holds these at positions 0, 1, 3, 4 and 6, because it
   * also has 2130968880 and 2130968883 between them.
   */
  public static final int[] attrSet27 = new int[] {
    16843071, 16843072, 2130968745, 2130968746, 2130968747, 2130968749, 2130968750, 2130968751, 2130968878, 2130968879, 2130968881, 2130968882, 2130968884
  };
  public static final int[] attrSet28 = new int[] {
    16843016, 2130968755, 2130968756, 2130968757
  };
  /**
   * 42 entries at positions 0 to 41. Index constants of 42 and above, which reach 66 in this
   * class, cannot be used with it.
   */
  public static final int[] attrSet29 = new int[] {
    16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968761, 2130968762, 2130968766, 2130968767, 2130968770, 2130968771, 2130968772, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968785, 2130968786, 2130968787, 2130968789, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968986, 2130969100, 2130969113, 2130969117, 2130969480, 2130969520, 2130969528, 2130969556, 2130969735, 2130969745
  };
  /**
   * Seven entries, ending with 2130969518, 2130969566 and 2130969567 at positions 4 to 6.
   * attrSet75 keeps 2130969518 and 2130969567 at positions 1 and 2.
   */
  public static final int[] attrSet30 = new int[] {
    2130968760, 2130968781, 2130968782, 2130968783, 2130969518, 2130969566, 2130969567
  };
  public static final int[] attrSet31 = new int[] {
    2130969127, 2130969129, 2130969130
  };
  public static final int[] attrSet32 = new int[] {
    2130968795, 2130968798
  };
  /**
   * Three entries. Position 1 holds 2130969312, which is the sole entry, at position 0, of
   * attrSet107.
   */
  public static final int[] attrSet33 = new int[] {
    2130968796, 2130969312, 2130969519
  };
  /**
   * 24 entries at positions 0 to 23. The eight consecutive values 2130969002 to 2130969009 take
   * positions 4 to 11, so within that span position i holds 2130968998 plus i.
   */
  public static final int[] attrSet34 = new int[] {
    2130968811, 2130968812, 2130968813, 2130968885, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969016, 2130969080, 2130969333, 2130969487, 2130969489, 2130969614, 2130969768, 2130969770, 2130969771, 2130969778, 2130969781, 2130969784
  };
  public static final int[] attrSet35 = new int[] {
    2130969191, 2130969192
  };
  /**
   * Five entries. Its first id, 16843173, is also first in attrSet58, but it sits at position 2 in
   * attrSet98.
   */
  public static final int[] attrSet36 = new int[] {
    16843173, 16843551, 16844359, 2130968621, 2130969173
  };
  public static final int[] attrSet37 = new int[] {
    16843015, 2130968701, 2130968711, 2130968712
  };
  /**
   * Agrees with attrSet41 only through position 12, where both hold 16843072. attrSet41 then
   * inserts 16843189 and 16843190, so from position 13 on the same index names different ids in
   * the two arrays. This array also ends with 2130969837, which attrSet41 lacks, and it lacks
   * 2130968932, which attrSet41 has.
   */
  public static final int[] attrSet38 = new int[] {
    16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968626, 2130968662, 2130968663, 2130968664, 2130968754, 2130968867, 2130968868, 2130968950, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969387, 2130969388, 2130969432, 2130969439, 2130969809, 2130969811, 2130969837
  };
  /**
   * Starts like attrSet38 with 16842948 but differs from position 1 on: it holds 16842965 there,
   * while attrSet38 holds 16842960. Only position 0 can be relied on to match between the two.
   */
  public static final int[] attrSet39 = new int[] {
    16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968662, 2130968663, 2130968664, 2130968754, 2130968864, 2130968867, 2130968868, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969185, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969246
  };
  public static final int[] attrSet40 = new int[] {
    2130968870, 2130969444
  };
  public static final int[] attrSet41 = new int[] {
    16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968626, 2130968662, 2130968663, 2130968664, 2130968754, 2130968867, 2130968868, 2130968932, 2130968950, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969387, 2130969388, 2130969432, 2130969439, 2130969809, 2130969811
  };
  public static final int[] attrSet42 = new int[] {
    2130969172, 2130969612
  };
  /**
   * Seven entries. Position 4 holds 2130969235, a value that attrSet38, attrSet39, attrSet41 and
   * attrSet66 all skip in their long rising runs.
   */
  public static final int[] attrSet43 = new int[] {
    16842931, 2130969188, 2130969189, 2130969190, 2130969235, 2130969244, 2130969245
  };
  public static final int[] attrSet44 = new int[] {
    2130968634, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968918, 2130968919
  };
  public static final int[] attrSet45 = new int[] {
    2130968632, 2130968633, 2130968661, 2130968819, 2130968956, 2130969083, 2130969585, 2130969747
  };
  /**
   * A single id, 2130968971. It is also found at position 12 of attrSet1, position 1 of attrSet22
   * and attrSet47, and position 3 of attrSet11.
   */
  public static final int[] attrSet46 = new int[] {
    2130968971
  };
  public static final int[] attrSet47 = new int[] {
    2130968810, 2130968971, 2130969010, 2130969100, 2130969556, 2130969560
  };
  public static final int[] attrSet48 = new int[] {
    2130968665, 2130968666
  };
  public static final int[] attrSet49 = new int[] {
    16842766, 2130968653, 2130968654, 2130968676, 2130968971, 2130968986, 2130969024, 2130969025, 2130969100, 2130969111, 2130969332, 2130969459, 2130969480, 2130969520, 2130969528, 2130969556, 2130969828
  };
  /**
   * Holds only 2130968665, the first of attrSet48's two entries. Position 0 gives the same id in
   * both arrays, and position 1 exists only in attrSet48.
   */
  public static final int[] attrSet50 = new int[] {
    2130968665
  };
  public static final int[] attrSet51 = new int[] {
    2130969161, 2130969255
  };
  /**
   * Seven consecutive values, 2130969070 to 2130969076, so position i holds 2130969070 plus i; for
   * example, position 4 holds 2130969074.
   */
  public static final int[] attrSet52 = new int[] {
    2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076
  };
  public static final int[] attrSet53 = new int[] {
    16844082, 16844083, 16844095, 16844143, 16844144, 2130969068, 2130969077, 2130969078, 2130969079, 2130969817
  };
  public static final int[] attrSet54 = new int[] {
    16843017, 16843264, 2130969081
  };
  /**
   * Three entries. 16842961 is at position 2 here but at position 1 in attrSet56, which lacks
   * 16842960, so the two arrays agree only at position 0.
   */
  public static final int[] attrSet55 = new int[] {
    16842755, 16842960, 16842961
  };
  public static final int[] attrSet56 = new int[] {
    16842755, 16842961
  };
  public static final int[] attrSet57 = new int[] {
    16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
  };
  public static final int[] attrSet58 = new int[] {
    16843173, 16844052
  };
  public static final int[] attrSet59 = new int[] {
    2130968623, 2130968695, 2130968886, 2130968906, 2130969415, 2130969481, 2130969482, 2130969485, 2130969839
  };
  public static final int[] attrSet60 = new int[] {
    2130969280, 2130969281, 2130969282, 2130969417, 2130969419, 2130969420, 2130969423
  };
  /**
   * 18 entries. Positions 1 to 11 match attrSet134's positions 0 to 10 in order, one place earlier
   * there. So position 11 here and position 10 in attrSet134 both hold 16843840.
   */
  public static final int[] attrSet61 = new int[] {
    16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968910, 2130969082, 2130969387, 2130969389, 2130969809, 2130969811
  };
  /**
   * 20 entries that agree with attrSet64 at positions 0 to 15 and then diverge. Position 16 holds
   * 2130969841 here but 2130969840 in attrSet64, and only this array ends with 2130969844.
   */
  public static final int[] attrSet62 = new int[] {
    16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968910, 2130969082, 2130969387, 2130969389, 2130969809, 2130969811, 2130969841, 2130969842, 2130969843, 2130969844
  };
  public static final int[] attrSet63 = new int[] {
    2130968910, 2130968950, 2130969082, 2130969170, 2130969389, 2130969432, 2130969434, 2130969435, 2130969436, 2130969437, 2130969568, 2130969809
  };
  /**
   * Differs from attrSet62 only in its last four positions, which run from 2130969840 to
   * 2130969843 rather than 2130969841 to 2130969844. Each of positions 16 to 19 here therefore
   * holds a value one lower than the same position there.
   */
  public static final int[] attrSet64 = new int[] {
    16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968910, 2130969082, 2130969387, 2130969389, 2130969809, 2130969811, 2130969840, 2130969841, 2130969842, 2130969843
  };
  public static final int[] attrSet65 = new int[] {
    2130969082, 2130969389, 2130969390, 2130969391, 2130969407, 2130969409, 2130969410, 2130969813, 2130969814, 2130969815
  };
  /**
   * 68 entries at positions 0 to 67. Its long run upward from 2130969193 skips 2130969224 and
   * 2130969235. It therefore cannot be lined up position for position with the matching run in
   * attrSet38, which keeps 2130969224.
   */
  public static final int[] attrSet66 = new int[] {
    16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968662, 2130968663, 2130968664, 2130968754, 2130968867, 2130968868, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969330, 2130969335, 2130969342, 2130969347
  };
  public static final int[] attrSet67 = new int[] {
    16842927, 16842948, 16843046, 16843047, 16843048, 2130968939, 2130968944, 2130969337, 2130969555
  };
  public static final int[] attrSet68 = new int[] {
    16842931, 16842996, 16842997, 16843137
  };
  public static final int[] attrSet69 = new int[] {
    2130969124, 2130969128
  };
  public static final int[] attrSet70 = new int[] {
    16843436, 16843437
  };
  public static final int[] attrSet71 = new int[] {
    2130968646, 2130968647, 2130968648, 2130968649
  };
  /**
   * Six consecutive ids starting at 2130969284, so position i holds 2130969284 plus i, up to
   * 2130969289 at position 5.
   */
  public static final int[] attrSet72 = new int[] {
    2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289
  };
  public static final int[] attrSet73 = new int[] {
    16843296, 16843916, 2130969561, 2130969562, 2130969563, 2130969564
  };
  /**
   * 22 entries. Positions 1 to 4 hold 16843191 to 16843194, which attrSet77 keeps one place
   * earlier, at positions 0 to 3.
   */
  public static final int[] attrSet74 = new int[] {
    16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968653, 2130968654, 2130968894, 2130968971, 2130969112, 2130969114, 2130969115, 2130969116, 2130969118, 2130969119, 2130969480, 2130969520, 2130969528, 2130969615, 2130969616, 2130969783
  };
  public static final int[] attrSet75 = new int[] {
    2130968759, 2130969518, 2130969567
  };
  public static final int[] attrSet76 = new int[] {
    16843277, 2130968922, 2130968923, 2130968924, 2130968925, 2130969403, 2130969468, 2130969855, 2130969856, 2130969857
  };
  public static final int[] attrSet77 = new int[] {
    16843191, 16843192, 16843193, 16843194, 2130969140, 2130969154, 2130969155, 2130969162, 2130969163, 2130969167
  };
  public static final int[] attrSet78 = new int[] {
    16843237, 2130968748, 2130968761, 2130968763, 2130968764, 2130968765, 2130968766, 2130969480, 2130969520, 2130969528, 2130969605, 2130969615, 2130969616
  };
  public static final int[] attrSet79 = new int[] {
    16843015, 2130968701, 2130968703, 2130968705, 2130968706, 2130968711, 2130968753, 2130968768, 2130968988, 2130968994, 2130969829
  };
  public static final int[] attrSet80 = new int[] {
    2130969606, 2130969608
  };
  public static final int[] attrSet81 = new int[] {
    2130968940, 2130968942, 2130968943, 2130968945, 2130969178
  };
  /**
   * Both entries also appear in attrSet79: 2130968711 is at position 0 here but 5 there, and
   * 2130969829 is at position 1 here but 10 there. attrSet125 holds 2130969829 alone at position
   * 0, and attrSet37 has 2130968711 at position 2.
   */
  public static final int[] attrSet82 = new int[] {
    2130968711, 2130969829
  };
  /**
   * The pair 2130969520, 2130969528 recurs as neighbours in attrSet24, attrSet29, attrSet49,
   * attrSet74, attrSet78, attrSet101, attrSet115, attrSet118 and attrSet130, at other positions
   * than 0 and 1, such as 20 and 21 in attrSet24.
   */
  public static final int[] attrSet83 = new int[] {
    2130969520, 2130969528
  };
  public static final int[] attrSet84 = new int[] {
    2130969750, 2130969751, 2130969752, 2130969801, 2130969802, 2130969803
  };
  /**
   * Three entries, matching attrSet86 at positions 1 and 2. Only position 0 differs: 16843958 here
   * against 16842804 there.
   */
  public static final int[] attrSet85 = new int[] {
    16843958, 16844159, 2130969254
  };
  public static final int[] attrSet86 = new int[] {
    16842804, 16844159, 2130969254
  };
  public static final int[] attrSet87 = new int[] {
    2130968797, 2130969171
  };
  public static final int[] attrSet88 = new int[] {
    2130969275, 2130969277, 2130969397, 2130969625, 2130969769
  };
  /**
   * Six entries. attrSet90 holds five of them, but 16843232, at position 5 here, is not in
   * attrSet90, and 16842766, at position 0 here, sits at position 1 there.
   */
  public static final int[] attrSet89 = new int[] {
    16842766, 16842960, 16843156, 16843230, 16843231, 16843232
  };
  public static final int[] attrSet90 = new int[] {
    16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968590, 2130968610, 2130968612, 2130968622, 2130968871, 2130969118, 2130969119, 2130969406, 2130969553, 2130969791
  };
  public static final int[] attrSet91 = new int[] {
    16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969458, 2130969618
  };
  /**
   * Six consecutive ids starting at 2130969348, so position i holds 2130969348 plus i; position 5
   * is 2130969353.
   */
  public static final int[] attrSet92 = new int[] {
    2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353
  };
  public static final int[] attrSet93 = new int[] {
    2130968626, 2130968950, 2130969386, 2130969388, 2130969432, 2130969809
  };
  public static final int[] attrSet94 = new int[] {
    2130969408, 2130969411
  };
  public static final int[] attrSet95 = new int[] {
    2130968629, 2130968907, 2130969185, 2130969355, 2130969387, 2130969557
  };
  public static final int[] attrSet96 = new int[] {
    2130968926, 2130969186
  };
  public static final int[] attrSet97 = new int[] {
    2130969692, 2130969693, 2130969694
  };
  public static final int[] attrSet98 = new int[] {
    16843093, 16843097, 16843173, 2130969279, 2130969520
  };
  public static final int[] attrSet99 = new int[] {
    2130968653, 2130968971, 2130969137, 2130969138, 2130969145, 2130969146, 2130969150, 2130969151, 2130969153, 2130969165, 2130969166, 2130969167, 2130969176, 2130969338
  };
  public static final int[] attrSet100 = new int[] {
    2130969092, 2130969148, 2130969340, 2130969417, 2130969423
  };
  /**
   * 35 entries at positions 0 to 34, so it can take index values up to 34 only. Its first entry,
   * 16842931, is the sole entry of attrSet2.
   */
  public static final int[] attrSet101 = new int[] {
    16842931, 16842964, 16842973, 16843039, 2130968679, 2130968942, 2130968943, 2130968962, 2130968971, 2130969092, 2130969138, 2130969142, 2130969144, 2130969145, 2130969146, 2130969147, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969164, 2130969167, 2130969168, 2130969338, 2130969520, 2130969528, 2130969619, 2130969620, 2130969621, 2130969622, 2130969792
  };
  public static final int[] attrSet102 = new int[] {
    2130968794, 2130969690
  };
  public static final int[] attrSet103 = new int[] {
    2130968947, 2130968948, 2130968949, 2130969252, 2130969326, 2130969334, 2130969392, 2130969401, 2130969412, 2130969793, 2130969794, 2130969795
  };
  public static final int[] attrSet104 = new int[] {
    16843126, 16843465, 2130969414
  };
  public static final int[] attrSet105 = new int[] {
    2130969602
  };
  public static final int[] attrSet106 = new int[] {
    16842972, 16843551, 2130969224, 2130969387, 2130969837
  };
  public static final int[] attrSet107 = new int[] {
    2130969312
  };
  public static final int[] attrSet108 = new int[] {
    2130969344, 2130969831
  };
  public static final int[] attrSet109 = new int[] {
    2130969416, 2130969422
  };
  public static final int[] attrSet110 = new int[] {
    16842948, 16842987, 16842993, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969187, 2130969479, 2130969574, 2130969594
  };
  public static final int[] attrSet111 = new int[] {
    2130969132
  };
  public static final int[] attrSet112 = new int[] {
    2130968672
  };
  public static final int[] attrSet113 = new int[] {
    16842970, 16843039, 16843296, 16843364, 2130968799, 2130968863, 2130968928, 2130969085, 2130969120, 2130969184, 2130969464, 2130969465, 2130969510, 2130969511, 2130969623, 2130969632, 2130969838
  };
  /**
   * Ten entries in two runs: 2130968889 to 2130968893 at positions 0 to 4, and 2130968895 to
   * 2130968899 at positions 5 to 9. Because 2130968894 is left out, position i holds 2130968889
   * plus i below 5 and 2130968890 plus i from 5 on; for example, position 7 holds 2130968897.
   */
  public static final int[] attrSet114 = new int[] {
    2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899
  };
  public static final int[] attrSet115 = new int[] {
    2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130969520, 2130969528, 2130969615, 2130969616
  };
  public static final int[] attrSet116 = new int[] {
    16842766, 16842788, 16843078, 16843486, 16843487, 2130969089, 2130969090, 2130969174, 2130969175, 2130969748, 2130969749, 2130969753, 2130969754, 2130969755, 2130969759, 2130969760, 2130969761, 2130969765, 2130969797, 2130969798, 2130969799, 2130969804
  };
  public static final int[] attrSet117 = new int[] {
    2130969571, 2130969572, 2130969573
  };
  public static final int[] attrSet118 = new int[] {
    16843039, 2130968611, 2130968627, 2130968650, 2130968653, 2130968654, 2130968971, 2130969327, 2130969520, 2130969528
  };
  public static final int[] attrSet119 = new int[] {
    16842930, 16843126, 16843131, 16843362, 2130969452
  };
  public static final int[] attrSet120 = new int[] {
    16842960, 2130968869
  };
  public static final int[] attrSet121 = new int[] {
    16843036, 16843156, 16843157, 16843158, 16843532, 16843533
  };
  public static final int[] attrSet122 = new int[] {
    16843161
  };
  public static final int[] attrSet123 = new int[] {
    2130968929
  };
  public static final int[] attrSet124 = new int[] {
    16843044, 16843045, 16843074, 2130969558, 2130969592, 2130969658, 2130969659, 2130969661, 2130969756, 2130969757, 2130969758, 2130969796, 2130969806, 2130969807
  };
  public static final int[] attrSet125 = new int[] {
    2130969829
  };
  public static final int[] attrSet126 = new int[] {
    16842754, 16842994, 16843087
  };
  /**
   * 26 entries. Positions 0 to 21 run from 2130969662 to 2130969683 without gaps. 2130969684 and
   * 2130969686 are then left out, so positions 22 to 25 hold 2130969685, 2130969687, 2130969688
   * and 2130969689.
   */
  public static final int[] attrSet127 = new int[] {
    2130969662, 2130969663, 2130969664, 2130969665, 2130969666, 2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969676, 2130969677, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969685, 2130969687, 2130969688, 2130969689
  };
  public static final int[] attrSet128 = new int[] {
    16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969069, 2130969078, 2130969695, 2130969744
  };
  public static final int[] attrSet129 = new int[] {
    2130969739
  };
  /**
   * 67 entries at positions 0 to 66, rising throughout. This exactly covers index111, at 66 the
   * largest index value in the class, while any value above 66 would be out of range.
   */
  public static final int[] attrSet130 = new int[] {
    16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968995, 2130968996, 2130969001, 2130969094, 2130969095, 2130969096, 2130969097, 2130969103, 2130969104, 2130969105, 2130969106, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969441, 2130969442, 2130969443, 2130969455, 2130969456, 2130969457, 2130969520, 2130969528, 2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969629, 2130969630, 2130969631
  };
  public static final int[] attrSet131 = new int[] {
    16842804, 2130968984, 2130968985
  };
  /**
   * 30 entries. Positions 5 to 10 hold 2130968872 to 2130968877, the same six ids that attrSet1
   * keeps at positions 3 to 8.
   */
  public static final int[] attrSet132 = new int[] {
    16842927, 16843072, 2130968702, 2130968807, 2130968808, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130969274, 2130969276, 2130969328, 2130969338, 2130969395, 2130969396, 2130969452, 2130969624, 2130969626, 2130969627, 2130969768, 2130969772, 2130969773, 2130969774, 2130969775, 2130969776, 2130969777, 2130969779, 2130969780
  };
  public static final int[] attrSet133 = new int[] {
    16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968653
  };
  /**
   * Eleven entries at positions 0 to 10. For example, position 0 holds 16843552, which is at
   * position 1 in attrSet61.
   */
  public static final int[] attrSet134 = new int[] {
    16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840
  };
  public static final int[] attrSet135 = new int[] {
    16842960, 2130968643, 2130968865, 2130968866, 2130968966, 2130969186, 2130969384, 2130969432, 2130969595, 2130969808, 2130969810
  };
  /**
   * Five entries. Its first, 2130968869, is the second entry, at position 1, of attrSet120.
   */
  public static final int[] attrSet136 = new int[] {
    2130968869, 2130969473, 2130969474, 2130969475, 2130969476
  };
  public static final int[] attrSet137 = new int[] {
    16842752, 16842970, 2130969418, 2130969421, 2130969746
  };
  /**
   * Three entries. 2130968653 and 2130968654, at positions 1 and 2 here, are also adjacent in
   * attrSet49 at positions 1 and 2 and in attrSet74 at positions 6 and 7.
   */
  public static final int[] attrSet138 = new int[] {
    16842964, 2130968653, 2130968654
  };
  /**
   * A single entry, 16842948. It is also at position 0 of attrSet38, attrSet39, attrSet41,
   * attrSet66 and attrSet110, and at position 1 of attrSet67.
   */
  public static final int[] attrSet139 = new int[] {
    16842948
  };
  /**
   * Three entries, with 16842960 at position 0. Position 1 holds 16842994, which is the first
   * entry of attrSet7 and also position 1 of attrSet126.
   */
  public static final int[] attrSet140 = new int[] {
    16842960, 16842994, 16842995
  };
}
