/*
 * Wraps an RFC 3161 time-stamp response. Element 0 is a status sequence holding an integer status,
 * then an optional text and an optional failure integer. The optional element 1 is read as a
 * ContentInfo carrying the token. The status getters look inside element 0 by position and type.
 */
package org.galteza.util.asn1;

/**
 * <p>ASN.1 <code>TimeStampResponse</code> defined in RFC3161. You can check
 * the relevant status of a request by calling <code>getStatus</code>. If the
 * request was successfully processed then <code>getContentInfo</code>
 * will return a <code>ContentInfo</code>, the majority of which will be the
 * time stamp. </p>
 */
public class TimeStampResponse extends ASN1Sequence {

    private static final long serialVersionUID = 4825448616151388031L;

    public final static int STATUS_OK = 0;
    public final static int STATUS_OKMOD = 1;
    public final static int STATUS_REJECTED = 2;
    public final static int STATUS_WAITING = 3;
    public final static int STATUS_REVOKEWARNING = 4;
    public final static int STATUS_REVOKED = 5;

    /**
     * Failure reasons are single-bit masks, for example 1 << 2 = 4, so a value from
     * getFailureReason should be tested with & rather than compared with ==.
     */
    public final static int FAILURE_BADALGORITHM = 1 << 0;
    public final static int FAILURE_BADREQUEST = 1 << 2;
    public final static int FAILURE_BADDATAFORMAT = 1 << 5;
    public final static int FAILURE_TIMENOTAVAILABLE = 1 << 14;
    public final static int FAILURE_UNACCEPTEDPOLICY = 1 << 15;
    public final static int FAILURE_UNACCEPTEDEXTENSION = 1 << 16;
    public final static int FAILURE_ADDINFONOTAVAILABLE = 1 << 17;
    public final static int FAILURE_SYSTEMFAILURE = 1 << 25;

    public static TimeStampResponse getInstance(ASN1Object o) {
        if (o instanceof TimeStampResponse) { 
            return (TimeStampResponse)o;
        } else {
            return new TimeStampResponse(o);
        }
    }

    private TimeStampResponse(ASN1Object o) {
        super(((ASN1Sequence)o).values);
    }

    public int getStatus() {
        return ((ASN1Integer)((ASN1Sequence)get(0)).get(0)).intValue();
    }

    public String getStatusString() {
        ASN1Sequence obj = (ASN1Sequence)get(0);
        // Testing the type at index 1 tells status text apart from a failure integer that sits
        // there when no text is present.
        if (obj.size() > 1 && obj.get(1) instanceof ASN1String) {
            return ((ASN1String)obj.get(1)).toString();
        } else {
            return null;
        }
    }

    public int getFailureReason() {
        ASN1Sequence obj = (ASN1Sequence)get(0);
        // A response {0, 4} yields 4 from index 1, and {2, "text", 4} yields 4 from index 2.
        // Either way 4 matches FAILURE_BADREQUEST. When there is no integer, the result is 0.
        if (obj.size() > 1 && obj.get(1) instanceof ASN1Integer) {
            return ((ASN1Integer)obj.get(1)).intValue();
        } else if (obj.size() > 2 && obj.get(2) instanceof ASN1Integer) {
            return ((ASN1Integer)obj.get(2)).intValue();
        } else {
            return 0;
        }
    }

    public ContentInfo getContentInfo() {
        // A response that holds only the status gives null here.
        return (size() > 1) ? ContentInfo.getInstance(get(1)) : null;
    }
}
