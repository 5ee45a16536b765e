package com.norberen.dtools.components.filter.clauses;

import java.math.BigDecimal;

/**
 * Class handles all hard work belonging to Cobol <-> Java number format conversion.
 */
public class NumberConverter
{
    public static final String           allowedSymbols[]         = { "/", ",", "*", "$", " " };

    public static final String           numericSymbols[]         = { ".", "e", "E" };

    public static final String           signs[]         = { "-", "+" };

    
    /**
     * Convert to bigdecimal and check if it is valid number.
     * 
     * @param fieldValue
     *            - field value to be converted.
     * @param isPic
     * @return true if the value converts to a number
     */

    public static boolean isNumeric(String fieldValue, boolean isPic) 
    {
        // Symbols are stripped before the trailing sign is moved, so " 1,234- " becomes "1234-"
        // and then "-1234".
        String solidForm = reformTrailingSignSymbols( trimAllowedSymbols( fieldValue, isPic ) );
        
        try
        {
            new BigDecimal(solidForm);
        }
        catch( Exception e )
        {
            //Record failed because it is not numeric
            return false;
        }
        
        //Successfully converted
        return true;
    }
    
    /**
     * Convert to bigdecimal.
     * 
     * @param fieldValue
     *            - field value to be converted.
     * @param isPic
     * @return convertedValue - BigDecimal
     * @throws NumberFormatException 
     */

    public static BigDecimal convertToSolidForm(String fieldValue, boolean isPic) throws NumberFormatException
    {
        String solidForm = reformTrailingSignSymbols( trimAllowedSymbols( fieldValue, isPic ) );
        
        BigDecimal decimal = null;
        
        // Throws NumberFormatException when nothing numeric remains. For example, "$" is stripped
        // to "" and cannot be parsed.
        decimal = new BigDecimal(solidForm);
 
        return decimal;
    }

    private static String reformTrailingSignSymbols(String fieldValue) 
    {
        
        String convertedValue = fieldValue;
        for (int i = 0; i < signs.length; i++) {
            // A value ending in a sign has that sign moved to the front, e.g. "5-" becomes "-5".
            // An empty string is left as it is.
            if (convertedValue.length() != 0 && convertedValue.lastIndexOf(signs[i]) == convertedValue.length() - 1) {
                convertedValue = signs[i] + convertedValue.substring(0, convertedValue.length() - 1); 
            }
        }
        
        return convertedValue;
    }

    private static String trimAllowedSymbols(String fieldValue, boolean isPic) 
    {
        String solidForm = fieldValue;
  
        if ( isPic )
        {
            // trim also removes tabs and other control characters, which the symbol list below
            // does not cover.
            solidForm = solidForm.trim();
        }

        for (int i = 0; i < allowedSymbols.length; i++) {
            // Interior occurrences are removed too, so "1 000" becomes "1000" and "$12" becomes
            // "12".
            solidForm = solidForm.replace(allowedSymbols[i], "");
        }
        return solidForm;
    }

    /**
     * Counts how many leading positions of the picture are the character, including repeat
     * factors. "PIC ZZ9" with "z" gives 2, and "PIC Z(3)9" gives 3. The result is 0 if the picture
     * does not start with the character, or if another character appears between its first and
     * last occurrence.
     */
    private static int getNumberOfLeadingCharacters( String pic, String character )
    {
        int count = 0;
        int right = 0;
       
        // Only an upper- or all-lower-case "PIC" prefix is removed. The picture is lower-cased
        // afterwards, so the character matches in either case.
        pic = pic.replaceFirst( "PIC|pic", "" ).trim().toLowerCase();
        character = character.toLowerCase();

        right = pic.lastIndexOf( character );
        int left = pic.indexOf( character );

        int ii = left;

        if( right > -1 )
        {
            if( left == 0 )
            {
                while( ii <= right )
                {
                    if( pic.substring( ii, ii + 1 ).equals( character ) )
                    {
                        int occurrences = getNoOfOccurences( pic, ii );
                        
                        if( occurrences > 0 )
                        {
                            ii = pic.indexOf( ")", ii ) + 1;
                            count += occurrences;
                        }
                        else
                        {
                            ii++;
                            count++;
                        }
                    }
                    else
                    {
                        count = 0;
                        //TODO: should we throw an exception? think smart.
                        break;
                    }
                }
            }
        }

        return count;

    }
/** Returns number of occurences.
 * If the picture is for example S9(3) with index on S
 * @param picValue
 * @param startIndex
 * @return
 */
    private static int getNoOfOccurences( String picValue, int startIndex )
    {
        int tempIndex = startIndex;
        int startIndx = startIndex;

        // The last character cannot be followed by a repeat factor.
        if( startIndx >= picValue.length() - 1 )
        {
            return 0;
        }

        // Reads n from "x(n)". A non-numeric or missing count yields 0.
        if( picValue.substring( startIndx + 1, startIndx + 2 ).equals( "(" ) )
        {
            startIndx++;

            tempIndex = picValue.indexOf( ")", startIndx );

            if ( tempIndex > startIndx)
            {
                String numbe = picValue.substring( startIndx + 1, tempIndex );
    
                try
                {
                    return Integer.parseInt( numbe );
                }
                catch( Exception e )
                {
                    //TODO: should we throw an exception? think smart.
                    return 0;
                }
            }
        }
        return 0;
    }

    public static String replaceLeadingCharWith( String pic, String character, String displayValue, String search,
            String replacement )
    {
        int numberOfLeadingCharacters = getNumberOfLeadingCharacters( pic, character );
        
        // displayValue must be at least as long as the leading count, or substring throws. For
        // example, with pic "ZZ9", value "  5", search " " and replacement "0", the result is
        // "005".
        String leadingRemains = displayValue.substring( 0, numberOfLeadingCharacters );
        String others = displayValue.substring( numberOfLeadingCharacters, displayValue.length() );

        leadingRemains = leadingRemains.replace( search, replacement );

        return leadingRemains + others;
    }
}
