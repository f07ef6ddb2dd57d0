/*
 * Keeps the collect button and the current production's isCollection flag in step with collection
 * events. Every callback re-enables the button. onAdded and onUpdated also switch its status
 * image. The flag changes only when the event's wid matches the production now playing.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.core.listener.music.KSingProductionObserverAdapter;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.bean.KSingProduction;

class CollectionStateListener extends KSingProductionObserverAdapter {
   final KSingNowPlayFragment fragment;

   CollectionStateListener(KSingNowPlayFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Sets isCollection to 1 and the image named ksinguncollection; the button is re-enabled last,
    * after the flag is updated.
    */
   public void onAdded(KSingProduction pro) {
      if(this.fragment.collectionButton != null) {
          this.fragment.collectionButton.setStatusImage("ksinguncollection", this.fragment.getActivity());
      }

      KSingPlayProduction psp = this.fragment.getCurrentProduction();
      if(psp != null && psp.curPro != null && psp.curPro.getWid() == pro.getWid()) {
         psp.isCollection = 1;
      }

      if(this.fragment.collectionButton != null) {
          this.fragment.collectionButton.setEnabled(true);
      }

   }

   public void onRemoved(KSingProduction pro) {
      if(this.fragment.collectionButton != null) {
          this.fragment.collectionButton.setEnabled(true);
      }

   }

   public void onSelected(KSingProduction pro) {
      if(this.fragment.collectionButton != null) {
          this.fragment.collectionButton.setEnabled(true);
      }

   }

   /**
    * Mirrors onAdded with the opposite values, image ksingcollection and isCollection 0, again
    * only for a matching wid.
    */
   public void onUpdated(KSingProduction pro) {
      if(this.fragment.collectionButton != null) {
          this.fragment.collectionButton.setStatusImage("ksingcollection", this.fragment.getActivity());
      }

      KSingPlayProduction psp = this.fragment.getCurrentProduction();
      if(psp != null && psp.curPro != null && psp.curPro.getWid() == pro.getWid()) {
         psp.isCollection = 0;
      }

      if(this.fragment.collectionButton != null) {
          this.fragment.collectionButton.setEnabled(true);
      }

   }
}
