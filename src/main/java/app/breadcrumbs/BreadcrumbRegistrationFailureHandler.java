/*
 * Reports a failed breadcrumb handler registration by writing a fixed message to the shop items
 * adapter's log; the listener is ignored.
 */
package app.breadcrumbs;

import androidx.annotation.Nullable;

import app.shop.ShopItemsAdapter;

public class BreadcrumbRegistrationFailureHandler implements BreadcrumbHandler {

    @Override
    public void onRegistrationFailed(@Nullable BreadcrumbEventListener listener) {
        ShopItemsAdapter.getInstance().log("Could not register handler for breadcrumbs events.");
    }
}
