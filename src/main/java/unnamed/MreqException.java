/*
 * Parse error for a missing required element, reported as MREQ followed by its name.
 */
package unnamed;

public final class MreqException extends ParseException {
    public MreqException(String elem) {
        super(new StringBuffer().append("MREQ ").append(elem).toString());
    }
}
