/*
 * Pairs a navigation target with a flag telling whether the move is backwards.
 */
package com.ixtelix.mobile.data;

public class UriChangeData
{
    protected UriData _uriData;
    protected boolean _back;

    public UriChangeData(UriData uriData, boolean back)
    {
        _uriData = uriData;
        _back = back;
    }

    public UriData getUriData()
    {
        return _uriData;
    }

    public boolean getBack()
    {
        return _back;
    }
}
