/*
 * Bundles the loaded adapter with the ad and base ad it serves.
 */
package almemex

import za.Ad
import za.BaseAd

class SelectedAd(
    val selectedAdapter: AdAdapter,
    val selectedAd: Ad,
    val selectedBaseAd: BaseAd
)
