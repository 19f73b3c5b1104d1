package net.selsavan.eisdigital.recycler.animator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator that runs no animations; every change is applied immediately.
 */
public class CustomAnimator extends RecyclerView.ItemAnimator {

    /**
     * Returning false tells RecyclerView no animation was queued; each holder is reported finished
     * at once, so it becomes recyclable again and the view appears in place.
     */
    @Override
    public boolean animateAppearance(@NonNull RecyclerView.ViewHolder viewHolder, @Nullable ItemHolderInfo itemHolderInfo, @NonNull ItemHolderInfo itemHolderInfo1) {
        dispatchAnimationFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animatePersistence(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ItemHolderInfo itemHolderInfo, @NonNull ItemHolderInfo itemHolderInfo1) {
        dispatchAnimationFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1, @NonNull ItemHolderInfo itemHolderInfo, @NonNull ItemHolderInfo itemHolderInfo1) {
        dispatchAnimationFinished(viewHolder);
        if (viewHolder1 != viewHolder) {
            dispatchAnimationFinished(viewHolder1);
        }
        return false;
    }

    @Override
    public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ItemHolderInfo itemHolderInfo, @Nullable ItemHolderInfo itemHolderInfo1) {
        dispatchAnimationFinished(viewHolder);
        return false;
    }

    /**
     * Nothing is ever queued, so there is nothing to start here.
     */
    @Override
    public void runPendingAnimations() {

    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void endAnimations() {

    }

    /**
     * Always false, so callers waiting for animations to finish proceed immediately.
     */
    @Override
    public boolean isRunning() {
        return false;
    }
}
