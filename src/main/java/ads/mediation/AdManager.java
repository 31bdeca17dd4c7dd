/*
 * Joins the ad provider contract with per-placement conditions and release.
 */
package ads.mediation;

public interface AdManager extends AdProvider , PlacementControl {
}
