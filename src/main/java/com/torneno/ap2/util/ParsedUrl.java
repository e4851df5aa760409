package com.torneno.ap2.util;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A parsed representation of a querystring
 */
public class ParsedUrl {
	
    public static class UrlParameter
    {
        private String _key;
        private String _value;

        public UrlParameter(String key, String value)
        {
            _key = key;
            _value = value;
        }

        public String getKey()
        {
            return _key;
        }

        public String getValue()
        {
            return _value;
        }

        public String toString()
        {
            return "Key=\"" + getKey() + "\", value=\"" + getValue() + "\"";
        }
    }

    /**
     * Converts a querystring into a UrlParameter[].
     * @param querystring The querystring to parse
     * @return A UrlParameter[] from the querystring
     * @throws MalformedURLException If the querystring is malformed.
     */
    public static UrlParameter[] parseQuerystring(String querystring) throws MalformedURLException
    {
    	if (querystring == null || querystring.length() == 0) return new UrlParameter[0];
        List parameters = new ArrayList();

        StringBuffer working = new StringBuffer(querystring);

        // if it starts with a question mark, chop it off
        if (working.charAt(0) == '?')
            working.delete(0, 1);

        // if there is nothing left to parse, return an empty UrlParameter[]
        if (working.length() == 0) return new UrlParameter[0];

        String key = null;
        String value = null;
        int equalsPosition = positionInBuffer(working, '=');
        int ampersandPosition = -1;
        int questionMarkPosition = -1;
        boolean questionMarkInValue = false;

        // Convert the current querystring into a list of UrlParameters
        while (working.length()!=0)
        {
            equalsPosition = positionInBuffer(working, '=');
            ampersandPosition = positionInBuffer(working, '&');
            questionMarkPosition = positionInBuffer(working, '?');

            if (equalsPosition == -1
                || (ampersandPosition != -1 && ampersandPosition < equalsPosition))
                throw new MalformedURLException("Malformed querystring");

            key = working.substring(0, equalsPosition);
            
            questionMarkInValue = questionMarkInValue(questionMarkPosition,
            	    equalsPosition, ampersandPosition);
            
            if (ampersandPosition == -1 || questionMarkInValue)
            {
                // This is the last one in the querystring
                value = working.substring(equalsPosition + 1);
                working.delete(0, working.length());
            }
            else
            {
                // Not the last one in the querystring
                value = working.substring(equalsPosition + 1, ampersandPosition);
                working.delete(0, ampersandPosition + 1);
            }

            parameters.add(new UrlParameter(key, value));
        }

        return (UrlParameter[])parameters.toArray(new UrlParameter[0]);
    }

    /**
     * Finds the first position of a char in a StringBuffer
     * @param sb The StringBuffer to look in
     * @param c  The char to look for
     * @return The position of the first occurence of c in sb
     *          Returns -1 if char is not in sb
     */
    private static int positionInBuffer(StringBuffer sb, char c)
    {
        return positionInBuffer(sb,c,0);
    }


    /**
     * Finds the first position of a char in a StringBuffer
     * @param sb The StringBuffer to look in
     * @param c  The char to look for
     * @param startIndex The index to start searching at
     * @return The position of the first occurence of c in sb
     *          Returns -1 if char is not in sb
     */
    private static int positionInBuffer(StringBuffer sb, char c, int startIndex)
    {
        int n = sb.length();
        for (int i=startIndex; i<n; i++)
            if (sb.charAt(i) == c)
                return i;

        return -1;
    }
    
    /**
     * Check to see if there is a question mark inside of the value subsection
     * @param questionMarkPosition The index associated with the question mark
     * @param equalsPosition The index associated with the equals
     * @param ampersandPosition The index associated with the ampersand
     * @return A boolean saying if there is a question mark stored in the value portion
     */
    private static boolean questionMarkInValue(int questionMarkPosition, 
    		int equalsPosition, int ampersandPosition) {
    	
    	// Question mark appears in the querystring after the equals sign
        if (questionMarkPosition > -1 && questionMarkPosition > equalsPosition){
        	 // questionMark is in the value if it comes before the ampersand
            if (questionMarkPosition < ampersandPosition
                || ampersandPosition == -1) return true;
        }
        return false;
    }
   
    public static void print(Object[] objects) {
      int n = objects.length;
      for (int i = 0; i < n; i++) {
          System.out.println(objects[i].toString());
      }
  }

}
