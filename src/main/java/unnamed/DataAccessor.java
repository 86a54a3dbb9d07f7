/*
 * Wraps a decoded top-level message and returns the reference identity from its result's rel5
 * extension, or null when there is no extension.
 */
package unnamed;

public final class DataAccessor extends RrlpMessage
{
    private ResultWithError result;

    public DataAccessor(Asn1ReferencedComponent topComponent)
    {
        this.frame = topComponent;
        ChoiceMessage topData = topComponent.component;
        // The cast requires the choice value to be a ResultWithError. Any other value type throws
        // ClassCastException.
        result = (ResultWithError)topData.value;
    }

    public final  SmlcIdentity getSmlcIdentity()
    {
        if (result.rel5Extension == null)
        {
            return null;
        }
        else
        {
           return result.rel5Extension.extendedReference;
        }
    }
}
