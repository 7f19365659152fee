package com.zalrira.libs;

import java.util.Comparator;

public class QuoteComparator implements Comparator<QuoteModel>   {  
	@Override
    public int compare(QuoteModel u1, QuoteModel u2) {  
        // Compares DisplayId as a number, so "9" sorts before "10". A null or non-numeric
        // DisplayId throws.
        return Integer.valueOf(u1.DisplayId).compareTo(Integer.valueOf(u2.DisplayId));  
    }  
}
