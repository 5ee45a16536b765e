package com.norberen.cics.connector.ccl;

/**
 * Translation between mainframe codes and java encodings.
 */
public class CodePage {
    /**
     * This is an instance field holding the result of the latest call; an unmatched code gives
     * ISO-8859-1.
     */
    private String encoding = ISO_8859_1;
    public static final String ISO_8859_1     = "ISO-8859-1";

    /**
     * Takes a mainframe country code and returns a String that identifies a
     * specific java encoding for the code page.
     *
     * @param countryCode The countryCode from the mainframe CCL library.
     * @return A String representing Java encoding.
     */
    public String mapCodepage(String countryCode) {
        encoding = ISO_8859_1;

        // Matching is exact and case-sensitive. A null countryCode throws NullPointerException
        // from the switch.
        switch (countryCode) {

            case "0066": encoding = "Cp838"; //Thailand
                break;
            case "0039": encoding = "Cp280"; //Italy
                break;
            // An E-prefixed code maps to the euro-enabled variant of the plain code's page, for
            // example 0039 gives Cp280 and E0039 gives Cp1144.
            case "E0039": encoding = "Cp1144"; //Italy
                break;
            // Several country codes share one encoding, for example 0437, 0351 and 0031 all give
            // Cp037.
            case "0437": encoding = "Cp037"; //USA/Canada
                break;
            case "E0437": encoding = "Cp1140"; //USA/Canada
                break;
            case "0500": encoding = "Cp500"; //International-5
                break;
            case "E0500": encoding = "Cp1148"; //International-5
                break;
            // 0081 and 0930 both give Cp930.
            case "0081": encoding = "Cp930"; //Japan
                break;
            case "0082": encoding = "Cp933"; //Korea
                break;
            case "0351":  encoding = "Cp037"; //Portugal
                break;
            case "E0351": encoding = "Cp1140"; //Portugal
                break;
            case "0886":  encoding = "Cp937"; //Taiwan
                break;
            case "0043": encoding = "Cp273"; //Austria
                break;
            case "E0043": encoding = "Cp1141"; //Austria
                break;
            case "0049": encoding = "Cp273"; //Germany
                break;
            case "E0049": encoding = "Cp1141"; //Germany
                break;
            case "0031": encoding = "Cp037"; //Belgium
                break;
            case "E0031": encoding = "Cp1140"; //Belgium
                break;
            case "0033": encoding = "Cp297"; //Metropolitan France
                break;
            case "E0033":  encoding = "Cp1147"; //Metropolitan France
                break;
            case "0047": encoding = "Cp277"; //Norway
                break;
            case "E0047": encoding = "Cp1142"; //Norway
                break;
            case "0045":  encoding = "Cp277"; //Denmark
                break;
            case "E0045": encoding = "Cp1142"; //Denmark
                break;
            case "0358":  encoding = "Cp278"; //Finland
                break;
            case "E0358": encoding = "Cp1143"; //Finland
                break;
            case "0046":  encoding = "Cp278"; //Sweden
                break;
            case "E0046": encoding = "Cp1143"; //Sweden
                break;
            case "0034":  encoding = "Cp284"; //Spain
                break;
            case "E0034": encoding = "Cp1145"; //Spain
                break;
            case "0044":  encoding = "Cp285"; //United Kingdom
                break;
            case "E0044": encoding = "Cp1146"; //United Kingdom
                break;
            case "0930": encoding = "Cp930"; //Japan (Katakana)
                break;
            case "0939": encoding = "Cp939"; //Japan (Latin)
                break;

        } // switch
        // Never null: either the ISO-8859-1 default or a match.
        return encoding;
    }
}
