/*
 * BitFieldCodec built with the fixed constructor argument 26 and nothing added.
 */
package unnamed;

public final class ReservedType extends BitFieldCodec {
    public ReservedType() {
        super((short) 26);
    }
}
