/*
 * Holds int id values in public static fields named label, text and their Alt variants. None is
 * final, so they are not compile-time constants: switch case labels cannot use them, and an
 * assignment anywhere changes the value for every reader.
 */
package app.resources;

public abstract class StringIds {
    /**
     * Field order does not follow value order, so code that needs ids sorted must sort the values
     * rather than rely on declaration order.
     */
    public static int labelA = 2132018755;
    public static int labelB = 2132018759;
    /**
     * The Alt fields are interleaved with the plain ones but hold larger values; labelAAlt is
     * 2132018931, above every plain label and one more than textZ.
     */
    public static int labelAAlt = 2132018931;
    public static int labelC = 2132018763;
    public static int labelD = 2132018764;
    public static int labelBAlt = 2132018932;
    public static int labelE = 2132018765;
    public static int labelF = 2132018766;
    public static int labelCAlt = 2132018933;
    public static int labelG = 2132018767;
    public static int labelH = 2132018768;
    public static int labelDAlt = 2132018934;
    public static int labelI = 2132018769;
    public static int labelJ = 2132018785;
    public static int labelEAlt = 2132018935;
    public static int labelK = 2132018788;
    public static int labelL = 2132018790;
    /**
     * Values are not contiguous: labelEAlt is 2132018935 but labelFAlt is 2132018937, so never
     * compute one id by adding an offset to another.
     */
    public static int labelFAlt = 2132018937;
    public static int labelM = 2132018799;
    public static int labelN = 2132018805;
    public static int labelGAlt = 2132018938;
    public static int labelO = 2132018806;
    public static int labelP = 2132018818;
    public static int labelHAlt = 2132018939;
    public static int labelQ = 2132018829;
    public static int labelR = 2132018835;
    public static int labelIAlt = 2132018940;
    public static int labelS = 2132018836;
    public static int labelT = 2132018837;
    public static int labelJAlt = 2132018941;
    public static int labelU = 2132018838;
    public static int labelV = 2132018839;
    public static int labelKAlt = 2132018942;
    public static int labelW = 2132018840;
    public static int labelX = 2132018846;
    public static int labelLAlt = 2132018943;
    public static int labelY = 2132018854;
    public static int labelMAlt = 2132018944;
    public static int labelZ = 2132018856;
    public static int labelNAlt = 2132018945;
    /**
     * The text fields continue the same interleaving with the label Alt fields, and their values
     * also skip, for example from textC 2132018859 to textD 2132018863.
     */
    public static int textA = 2132018857;
    public static int labelOAlt = 2132018946;
    public static int textB = 2132018858;
    public static int labelPAlt = 2132018947;
    public static int textC = 2132018859;
    public static int labelQAlt = 2132018948;
    public static int textD = 2132018863;
    public static int labelRAlt = 2132018949;
    public static int textAAlt = 2132018983;
    public static int textE = 2132018865;
    public static int labelSAlt = 2132018950;
    public static int textBAlt = 2132018985;
    public static int textF = 2132018866;
    public static int labelTAlt = 2132018951;
    public static int textCAlt = 2132018986;
    public static int textG = 2132018874;
    public static int labelUAlt = 2132018952;
    public static int textH = 2132018875;
    public static int labelVAlt = 2132018953;
    public static int textDAlt = 2132019002;
    public static int textI = 2132018877;
    public static int labelWAlt = 2132018954;
    public static int textJ = 2132018879;
    public static int labelXAlt = 2132018972;
    public static int textK = 2132018895;
    public static int labelYAlt = 2132018980;
    public static int textL = 2132018916;
    public static int labelZAlt = 2132018982;
    public static int textM = 2132018917;
    public static int textN = 2132018918;
    public static int textO = 2132018919;
    public static int textP = 2132018920;
    public static int textQ = 2132018921;
    public static int textR = 2132018922;
    public static int textS = 2132018923;
    public static int textT = 2132018924;
    public static int textU = 2132018925;
    public static int textV = 2132018926;
    public static int textW = 2132018927;
    public static int textX = 2132018928;
    public static int textY = 2132018929;
    public static int textZ = 2132018930;
}
