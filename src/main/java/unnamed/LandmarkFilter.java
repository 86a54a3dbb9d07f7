package unnamed;

import com.pelmerel.microedition.location.Landmark;
import com.pelmerel.microedition.location.QualifiedCoordinates;
import com.pelmerel.microedition.location.services.GeographicArea;
import com.pelmerel.microedition.location.services.ServiceException;

/**
 *
 * This class represents a filter for landmarks.
 * The fields of this class contain the filtering criteria, which are tested
 * by calling the <code>matches()</code> method.
 */

public final class LandmarkFilter {

    /**
     * A null name, a null area or an identifier of -1 each turns that criterion off.
     */
    public String nameFilter; // Name to be searched
    public int identifierFilter = -1; // Identifier to be looked for
    public GeographicArea area; // region within which the landmarks should be searched

    /**
     * Returns true if the supplied <code>Landmark</code> matches the criteria
     * @return boolean
     */
    public boolean matches(Landmark lm) {
        // Check if the coordinates are within the region
        if (area != null) {
            QualifiedCoordinates q = lm.getQualifiedCoordinates();
            // With an area set, a landmark without coordinates never matches.
            if (q == null) {
                return false;
            }

            try {
                // Check if the point is within the surface area
                if (!area.containsCoordinates(q)) {
                    return false;
                }
            } catch (ServiceException se) {
                // ignored, the area check is skipped
            }
        }


        // Check if the name matches
        if (nameFilter != null) {
            // The name test is a case-sensitive substring match.
            int offset = lm.getName().indexOf(nameFilter);
            if (offset == -1) {
                return false;
            }
        }

        // Check if the id matches
        if (identifierFilter != -1) {
            if (lm.getIdentifier() != identifierFilter) {
                return false;
            }
        }
        // Match all criteria
        return true;
    }
}

// End of File
