/*
 * Records where a recognized address part sits in a text, as a TYPE_ code, a start position and a
 * cloned DataParam holding the matched value. The constructor trims the value and moves pos past
 * any leading spaces. getNextPos then uses the trimmed value to give the position just after the
 * match.
 */
package com.obvatra.address.cleaner;

public class DataPos
{
    private int type = 0;
    private int pos = 0;
    private DataParam prm = null;
    private String original = null;

    public final static int TYPE_MAHALLE = 1;
    public final static int TYPE_KOY = 2;
    public final static int TYPE_CADDE = 3;
    public final static int TYPE_SOKAK = 4;
    public final static int TYPE_SITE = 5;
    public final static int TYPE_KURUM = 6;
    public final static int TYPE_YAPI = 7;
    public final static int TYPE_KAPI = 8;
    public final static int TYPE_KAT = 9;
    public final static int TYPE_DAIRE = 10;
    public final static int TYPE_POSTA = 11;
    public final static int TYPE_DIGER = 12;

    public DataPos()
    {
    }

    /**
     * Each leading space moves pos forward by one, while trailing spaces are cut without moving
     * it: pos 10 with value "  CAD " becomes pos 12 with value CAD. An empty or all-space value
     * throws StringIndexOutOfBoundsException from charAt.
     */
    public DataPos(final int type, final int pos, final DataParam prm, final String original)
    {
        this.type = type;
        this.pos = pos;
        this.prm = prm.clone();

        String pv = this.prm.getValue();
        while(pv.charAt(0) == ' ')
        {
            this.pos ++;
            pv = pv.substring(1);
        }
        while(pv.charAt(pv.length()-1) == ' ')
        {
            pv = pv.substring(0,pv.length()-1);
        }
        this.prm.setValue(pv);

        this.original = original;
    }

    @Override
    public String toString()
    {
        return("POS: "+pos+", TYPE: "+type+", PRM: "+prm+", NEXT POS: "+getNextPos());
    }

    /**
     * Adds the value length to pos, minus one for a '#' at the start and one for a '#' at the end:
     * pos 12 with #CAD# gives 12 + 5 - 2 = 15.
     */
    public int getNextPos()
    {
        int res = pos+prm.getValue().length();
        if(prm.getValue().charAt(0) == '#')
            res --;
        if(prm.getValue().charAt(prm.getValue().length()-1) == '#')
            res --;

        return(res);
    }

    public boolean isPrefix()
    {
        return(prm.isPrefix());
    }

    /**
     * Always the negation of isPrefix, so every entry counts as exactly one of the two.
     */
    public boolean isPostfix()
    {
        return(!prm.isPrefix());
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return(this.type);
    }

    public void setPos(int pos)
    {
        this.pos = pos;
    }

    public int getPos()
    {
        return(this.pos);
    }

    /**
     * Stores the given object itself rather than a clone as the constructor does, and leaves its
     * value untrimmed.
     */
    public void setPrm(DataParam prm)
    {
        this.prm = prm;
    }

    public DataParam getPrm()
    {
        return(this.prm);
    }

    public void setOriginal(String original)
    {
        this.original = original;
    }

    public String getOriginal()
    {
        return(this.original);
    }
}
