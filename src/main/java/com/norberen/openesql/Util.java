/*
 * Cursor-based scanner over one SQL string, with text and pos as its shared state. The
 * two-argument constructor or init sets that state, and the no-argument constructor leaves text
 * null. Reads start at pos; parse, matchAndSkip, skipSpaces and extractString move it forward.
 * parse words its errors through rts, which only the two-argument constructor sets.
 */
package com.norberen.openesql;

public class Util {
	private String text;
	private int pos;
	
	private RunTime rts;
		
    public Util()
    {
    }
    
    public boolean matches(String s, int t, String find)
	{
		// Needs at least one character after the match: with s "AB", t 0 and find "AB", 0+2 >= 2,
		// so it returns false.
		if (t + find.length() >= s.length())
			return false;
		for (int i = 0; i < find.length(); i++)
		{
			if (s.charAt(t + i) != find.charAt(i))
			{
				return false;
			}
		}
		return true;
	}

	public boolean matches(String find)
	{
		if (pos + find.length() >= text.length())
			return false;
		for (int i = 0; i < find.length(); i++)
		{
			if (text.charAt(pos + i) != find.charAt(i))
			{
				return false;
			}
		}
		return true;
	}
    
	public boolean matchAndSkip(String find)
	{
		// Spaces stay skipped even when the match fails. Unlike matches, a match ending exactly at
		// the end of text counts.
		skipSpaces();
		if (pos + find.length() > text.length())
			return false;
		for (int i = 0; i < find.length(); i++)
		{
			if (text.charAt(pos + i) != find.charAt(i))
			{
				return false;
			}
		}
		pos+=find.length();
		return true;
	}

    public Util(String sql, RunTime r)
    {
		text = sql;
		pos = 0;
		rts = r;
    }
    
	public void init(String sql, int offset)
	{
		text = sql;
		pos = offset;
	}

	public String parse(boolean stripDelimiters) throws Exception
	{
		StringBuilder name = new StringBuilder("");

		int len = text.length();

		if (pos >= len)
			return name.toString();

		while (Character.isWhitespace(text.charAt(pos)))
		{
			pos++;
			if (pos >= len)
				return name.toString();
		}
		// A quoted token runs to the next quote of the same kind; stripDelimiters decides whether
		// the quotes are kept.
		if (text.charAt(pos) == '"' || text.charAt(pos) == '\'')
		{
			char delim = text.charAt(pos++);
			if (!stripDelimiters)
				name.append(delim);
			if (pos >= len)
				return name.toString();
			while (text.charAt(pos) != delim)
			{
				name.append(text.charAt(pos++));
				// unterminated quoted token
				if (pos >= len)
					throw new Exception(new Error(rts).GetString("IDS_SQL_MSG_SYNTAXCHK_FAIL"));
			}
			if (!stripDelimiters)
				name.append(delim);
			pos++;
		}
		else
		{
			// [A-Za-z0-9\@_#][A-Za-z0-9\@_#$.-]*
			char ch = text.charAt(pos++);
			// A first character outside the name set comes back alone as a one-character token,
			// such as "(".
			if (!Character.isLetterOrDigit(ch) && ch != '@' && ch != '_'
					&& ch != '#')
				name.append(ch);
			else
			{
				name.append(ch);
				if (pos >= len)
					return name.toString();
				ch = text.charAt(pos);
				// E.g. "tab.col-1 x" yields "tab.col-1" and leaves pos on the space.
				while (Character.isLetterOrDigit(ch) || ch == '@' || ch == '_'
						|| ch == '#' || ch == '$' || ch == '.' || ch == '-')
				{
					name.append(ch);
					if (++pos >= len)
						break;
					ch = text.charAt(pos);
				}
			}
		}
		return name.toString();
	}
	
	 public void skipSpaces()
     {
    	 while(pos<text.length() && Character.isWhitespace(text.charAt(pos)))
    		 pos++;
     }
     public int getIndex()
     {
     	return pos;
     }
     public void setIndex(int newPos)
     {
     	pos=newPos;
     }
     public String getUnparsedText()
     {
     	return text.substring(pos);
     }
     /**
      * Unquoted text is read up to the next space. With no later space, or an unterminated quote,
      * it is read to the end of the text.
      */
     public String extractString()
     {
     	skipSpaces();
     	int start=pos;
     	boolean closed=false;
     	// At least one non-space character must remain, because charAt is read before any length
     	// check. E.g. "abc def" returns "abc" and leaves pos on "d".
     	if(text.charAt(pos++)=='"')
     	{
     		while(pos<text.length() && !(closed = text.charAt(pos++)=='"'))
     			;
     	}
     	else
     	{
     		while(pos<text.length() && !(closed = text.charAt(pos++)==' '))
     			;
     	}
     	return text.substring(start, closed ? pos-1 : pos);
     }

	 
}
