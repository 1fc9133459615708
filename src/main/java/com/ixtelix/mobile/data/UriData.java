/*
 * Holds a slash-separated navigation path and an optional Bundle of extras, and reads segments
 * from either end. append, trim and replace edit the path as a stack of segments, and copy
 * produces an independent path with cloned extras. Equality looks only at the last segment.
 */
package com.ixtelix.mobile.data;

import android.os.Bundle;

public class UriData {
    protected String _fullUri = "";

    protected boolean _hasExtras = false;

    protected Bundle _extras;

    public String getUri()
    {
        // For "aSplash/aResults" this gives "aResults", and getPreviousUri gives "aSplash".
        return getUriPartFromEnd(0, _fullUri);
    }

    public String getPreviousUri()
    {
        return getUriPartFromEnd(1, _fullUri);
    }

    public String getUriAt(int index)
    {
        return getUriPartFromStart(index, _fullUri);
    }

    public String getFullUri()
    {
        return _fullUri;
    }

    public boolean getHasExtras()
    {
        return _hasExtras;
    }

    public UriData(String fullUri)
    {
        _fullUri = fullUri;
    }

    public UriData(String fullUri, Bundle extras)
    {
        this(fullUri);
        _hasExtras = true;
        _extras = extras;
    }

    public void setExtras(Bundle extras)
    {
        _extras = extras;
        // Unlike the two-argument constructor, this keeps _hasExtras in step with whether a Bundle
        // is actually present.
        _hasExtras = (_extras != null);
    }

    public Bundle getExtras()
    {
        return _extras;
    }

    /**
     * String.split on an empty path gives one empty segment, so an empty uri reports length 1.
     */
    public int getLength() {
        return splitUri(_fullUri).length;
    }

    /**
     * After this, methods that read the path must not be called, since _fullUri is null.
     */
    public void destroy()
    {
        _fullUri = null;
        _extras = null;
    }

    public void append(String uri)
    {
        // Appending to an empty path takes the segment as is, so no leading slash appears.
        if(_fullUri.length() == 0) {
            _fullUri = uri;
        }
        else
        {
            _fullUri = _fullUri.concat("/".concat(uri));
        }
    }

    public void replace(String uri)
    {
        // Removes the last segment and adds the new one. For example, "aSplash/aNews" with
        // "aVideos" becomes "aSplash/aVideos", and a single-segment path is emptied and then set
        // to the new segment.
        trim(1);
        append(uri);
    }

    public UriData copy()
    {
        return copy(true);
    }

    public UriData copy(boolean copyExtras)
    {
        UriData ud;

        if (copyExtras && _hasExtras)
        {
            // Only extras are cloned; the path string needs no copy since Java strings are
            // immutable.
            ud = new UriData(_fullUri, (Bundle)_extras.clone());
        }
        else
        {
            ud = new UriData(_fullUri);
        }

        return ud;
    }

    // Removes the last "by" segments of the uri.
    public void trim(int by)
    {
        String[] split = splitUri(_fullUri);
        // Trimming as many segments as exist, or more, leaves an empty path. For example, "a/b/c"
        // trimmed by 1 gives "a/b", and by 3 gives "".
        if(split.length <= by)
        {
            _fullUri = "";
        }
        else
        {
            int i = 0;
            int len = split.length - by;

            String retStr = "";

            while (i < len)
            {
                if(i > 0)
                {
                    retStr = retStr.concat("/");
                }
                retStr = retStr.concat(split[i]);

                i++;
            }

            _fullUri = retStr;
        }
    }

    @Override
    public boolean equals(Object other)
    {
        if(this == other) {
            return true;
        }
        else if(!(other instanceof UriData)) {
            return false;
        }

        UriData ud = (UriData)other;
        // Only the last segment counts, so "aSplash/aResults" equals "x/aResults".
        return (this.getUri()).equals(ud.getUri());
    }

    public static String getUriPartFromStart(int offset, String uri)
    {
        String[] split = splitUri(uri);

        if(offset >= split.length)
        {
            return "";
        }
        else
        {
            return split[offset];
        }
    }

    public static String getUriPartFromEnd(int offset, String uri)
    {
        String[] split = splitUri(uri);

        if(split.length <= offset)
        {
            return "";
        }

        return split[(split.length - 1) - offset];
    }

    public static String[] splitUri(String uri)
    {
        // String.split drops trailing empty strings, so "a/b/" splits to two segments, but a
        // leading slash yields an empty first segment.
        return uri.split("/");
    }
}
