/*
 * Moves the displayed collect count by one when works are collected or uncollected elsewhere, then
 * redraws it through refreshCollectCount. Nothing changes until onPairChanged has replaced the -1
 * placeholder and the count view exists.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.core.observers.ext.KSingProductCollectObserver;
import cn.zenrevik.sing.bean.KSingProduction;

class ProductCollectChangeObserver extends KSingProductCollectObserver {
    final KSingUserFragment fragment;

    ProductCollectChangeObserver(KSingUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancelCollect() {
        super.onCancelCollect();
        if (fragment.collectCount == -1 || fragment.collectCountView == null) {
            return;
        }
        // Both cancel variants decrement in the same way; a count of 3 shows 2 after one cancel
        // and 4 after one collect.
        fragment.collectCount--;
        fragment.refreshCollectCount();
    }

    @Override
    public void onCancelCollect(KSingProduction production) {
        super.onCancelCollect(production);
        if (fragment.collectCount == -1 || fragment.collectCountView == null) {
            return;
        }
        fragment.collectCount--;
        fragment.refreshCollectCount();
    }

    @Override
    public void onCollect(KSingProduction production) {
        super.onCollect(production);
        if (fragment.collectCount == -1 || fragment.collectCountView == null) {
            return;
        }
        fragment.collectCount++;
        fragment.refreshCollectCount();
    }
}
