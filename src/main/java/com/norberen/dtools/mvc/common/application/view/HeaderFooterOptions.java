package com.norberen.dtools.mvc.common.application.view;

/**
 * Possible options for setting up a header and footer for printed files.
 */
public enum HeaderFooterOptions {
    FILENAME("<Filename>"),
    DATE("<Date>"),
    DATE_TIME("<Date/Time>");
    
    private String _option;
    
    HeaderFooterOptions(String option) {
        _option = option;
    }
    
    /**
     * Exact, case-sensitive match on the token. An unknown value or null falls back to FILENAME,
     * so "<date>" also gives FILENAME.
     */
    protected static HeaderFooterOptions getOption(String option) {
        for (HeaderFooterOptions headerFooterOption : HeaderFooterOptions.values()) {
            if (headerFooterOption._option.equals(option)) {
                return headerFooterOption;
            }
        }
        
        // Otherwise, return filename
        return HeaderFooterOptions.FILENAME;
    }
    
    @Override
    public String toString() {
        // Returns the token, so getOption(toString()) returns the same constant.
        return _option;
    }
}
