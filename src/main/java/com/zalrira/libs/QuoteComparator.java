package com.zalrira.libs;

import java.util.Comparator;

public class QuoteComparator implements Comparator<QuoteModel>   {  
	@Override
    public int compare(QuoteModel u1, QuoteModel u2) {  
        // Compares DisplayId as text, so "10" sorts before "9". A null DisplayId throws
        // NullPointerException.
        return u1.DisplayId.compareTo(u2.DisplayId);  
    }  
}
