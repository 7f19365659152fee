/*
 * Holds one quote, with each field tied by Gson's @SerializedName to a JSON key of the same name.
 * It is the row model that DatabaseAdapter writes to Quotes. Favorite, Premium and Active are
 * Boolean objects, so a missing key stays null; Id and Rating default to 0.
 */
package com.zalrira.libs;

import com.google.gson.annotations.SerializedName;

public class QuoteModel{
    @SerializedName("Id")
    public int Id;
    
    @SerializedName("ServerId")
    public String ServerId;
    
    @SerializedName("DisplayId")
    public String DisplayId;

    @SerializedName("Quote")
    public String Quote;
    
    @SerializedName("Reference")
    public String Reference;
    
    @SerializedName("ImageName")
    public String ImageName;
    
    @SerializedName("Url")
    public String Url;
    
    @SerializedName("Rating")
    public int Rating;

    @SerializedName("ViewDate")
    public String ViewDate;
    
    @SerializedName("Favorite")
    public Boolean Favorite;
    
    @SerializedName("CreatedBy")
    public String CreatedBy;
    
    @SerializedName("CreatedDate")
    public String CreatedDate;
    
    @SerializedName("Premium")
    public Boolean Premium;
    
    @SerializedName("Active")
    public Boolean Active;
}
