/*
 * Holds plain integer constants and fixed int arrays as public static fields, with no reference to
 * a generated resource class; the class is abstract and has only these static members.
 */
package styleable;

public abstract class StyleableIds {
    /**
     * Each primary constant equals the number in its name, from 0 to 11, with primaryZero declared
     * last.
     */
    public static int primaryOne = 1;
    public static int primaryTwo = 2;
    public static int primaryThree = 3;
    public static int primaryFour = 4;
    public static int primaryFive = 5;
    public static int primarySix = 6;
    public static int primarySeven = 7;
    public static int primaryEight = 8;
    public static int primaryNine = 9;
    public static int primaryTen = 10;
    public static int primaryEleven = 11;
    public static int primaryZero = 0;
    /**
     * The secondary constants likewise run from 0 to 9, so a primary and a secondary constant with
     * the same number are equal.
     */
    public static int secondaryZero = 0;
    public static int secondaryOne = 1;
    public static int secondaryTwo = 2;
    public static int secondaryThree = 3;
    public static int secondaryFour = 4;
    public static int secondaryFive = 5;
    public static int secondarySix = 6;
    public static int secondarySeven = 7;
    public static int secondaryEight = 8;
    public static int secondaryNine = 9;

    /**
     * Fixed literals, not read from any resource class; colorAttrs and shadowAttrs both begin with
     * 16843173. The arrays are not final, so an element or a whole array can be replaced at run
     * time.
     */
    public static int[] colorAttrs = new int[]{16843173, 16843551, 16844359, 2130903083, 2130903215};
    public static int[] textAttrs = new int[]{2130903080, 2130903081, 2130903154, 2130903155, 2130903156, 2130903184, 2130903185, 2130903213, 2130903255, 2130903295, 2130903296, 2130903297};
    public static int[] paddingAttrs = new int[]{2130903219, 2130903224, 2130903225, 2130903226, 2130903229, 2130903230, 2130903231, 2130903232, 2130903233, 2130903234};
    public static int[] marginAttrs = new int[]{2130903188, 2130903189, 2130903190, 2130903191, 2130903192, 2130903193, 2130903194};
    public static int[] layoutAttrs = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903186, 2130903195, 2130903196, 2130903197, 2130903367};
    public static int[] frameAttrs = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] shadowAttrs = new int[]{16843173, 16844052};
    public static int[] inputAttrs = new int[]{16842948, 16842987, 16842993, 2130903178, 2130903179, 2130903180, 2130903181, 2130903182, 2130903218, 2130903286, 2130903303, 2130903309};
}
