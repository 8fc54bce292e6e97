/*
 * Orders objects by casting both to String and comparing them lexicographically with compareTo.
 * Arguments that are not Strings throw ClassCastException.
 */
package com.ss.lib_ads.utils;

import java.util.Comparator;

class StringComparator implements Comparator
{
    public StringComparator()
    {
    }
    public int compareStrings(String a, String b)
    {
        return a.compareTo(b);
    }
    @Override
    public int compare(Object a, Object b)
    {
        String sa = (String) a;
        String sb = (String) b;
        return compareStrings(sa, sb);
    }
}
