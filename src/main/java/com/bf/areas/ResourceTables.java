/*
 * Holds shared lookup data as public static arrays: RGB colour triplets with components in 0–255,
 * and lists of integer ids. Most id lists come in pairs where each element of the second equals
 * the matching element of the first plus 300, so code can read both at the same position; keep
 * their lengths and order matched when editing either. The arrays are mutable and shared, so
 * writing an element changes it for every reader.
 */
package com.bf.areas;

public class ResourceTables 
{
	/**
	 * Nine RGB rows where rows 0–1, 2–3, 4–5 and 6–7 repeat and row 8 stands alone, so an index
	 * must stay within 0–8.
	 */
	public static int[][] paletteTable = 
	{{228, 255, 150},{228, 255, 150},{220, 225, 119},{220, 225, 119},
		{213, 255, 89},{213, 255, 89},{209, 255, 74},{209, 255, 74},{203,255,45}};

	/**
	 * Several colours hold equal values, such as maroon, burgundy, brick and rust all being {126,
	 * 29, 20}, and mustard equalling ochre, yet each is a separate array, so editing one leaves
	 * the others unchanged.
	 */
	public static int[] dimGrey = {79, 68, 68};
	public static int[] brightGold = {255, 201, 38};
	public static int[] softGold = {255, 225, 146};
	public static int[] ochre = {225,198,61};
	public static int[] maroon = {126, 29, 20};
	public static int[] paleYellowA = {225,225,146};
	public static int[] burgundy = {126,29,20};
	public static int[] ivory = {0xff,0xee,0xaa};
	public static int[] mustard = {0xe1,0xc6,0x3d};
	public static int[] brick = {0x7e,0x1d,0x14};
	public static int[] lightYellow = {255,255,146};
	public static int[] rust = {126,29,20};
	public static int[] sageGrey = {115, 139, 113};
	public static int[] forestGreen = {38,90,13};
	public static int[] slate = {51,114,128};
	public static int[] orangeYellow = {255,200,29};
	
	
	/**
	 * Unlike most lists here, this triplet has no +300 partner.
	 */
	public static int[] tripletA = {100, 0, 223};
	public static int[] shortRangeA = {5, 6, 7, 8};
	public static int[] shortRangeB = {305, 306, 307, 308};
	public static int[] groupC = {9, 20, 63};
	public static int[] groupD = {309, 320, 363};
	
	public static int[] pairA = {15, 197};
	public static int[] pairB = {315, 497};
	public static int[] pairC = {22, 23};
	public static int[] pairD = {322, 323};
	/**
	 * Both elements are 26, and pairF repeats 326 to keep the offset.
	 */
	public static int[] pairE = {26,26};
	public static int[] pairF = {326,326};
	
	public static int[] tripleA = {27,28,29};
	public static int[] tripleB = {327,328,329};
	public static int[] tripleC = {33,34,35};
	public static int[] subMenuTitles = {333,334,335};
	
	public static int[] quadA = {40,41,42,43};
	public static int[] quadB = {340,341,342,343};
	public static int[] quadC = {50,51,52,53};
	public static int[] quadD = {350,351,352,353};
	public static int[] quadE = {54,55,56,57};
	public static int[] quadF = {354,355,356,357};
	
	public static int[] fourteenA = {112,
			113,
			114,
			115,
			116,
			117,
			118,
			119,
			120,
			121,
			122,
			123,
			124,
			125};
	public static int[] fourteenB = {412,
			413,
			414,
			415,
			416,
			417,
			418,
			419,
			420,
			421,
			422,
			423,
			424,
			425};
	public static int[] fourteenC = {78,
			79,
			80,
			81,
			82,
			83,
			84,
			85,
			86,
			87,
			88,
			89,
			90,
			91};
	public static int[] fourteenD = {378,
			379,
			380,
			381,
			382,
			383,
			384,
			385,
			386,
			387,
			388,
			389,
			390,
			391};
	public static int[] fourteenE = {163,
			164,
			165,
			166,
			167,
			168,
			169,
			170,
			171,
			172,
			173,
			174,
			175,
			176};
	public static int[] bitmapIds = {463,
			464,
			465,
			466,
			467,
			468,
			469,
			470,
			471,
			472,
			473,
			474,
			475,
			476};
	
	public static int[] backgroundIds = {128,129,130,131,132,133,134,135,136,137};
	public static int[] tenB = {428,429,430,431,432,433,434,435,436,437};
	
	public static int[] pairG = {196,198};
	public static int[] pairH = {496,498};
	
	/**
	 * 95 is skipped here and 395 in shopDialogTitles, keeping the 300 offset.
	 */
	public static int[] tripleE = {93,94,96};
	public static int[] shopDialogTitles = {393,394,396};
	
	
}
