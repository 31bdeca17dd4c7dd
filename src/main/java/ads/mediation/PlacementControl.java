/*
 * Lets callers gate single placements and free all ad resources.
 */
package ads.mediation;

import app.lib.util.function.ValueSupplier;

public interface PlacementControl {

    void setPlacementCondition(String placementId,ValueSupplier<Boolean> condition);

    void release();
}
