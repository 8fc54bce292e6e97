// Stand-in for the cn.alletia.nga ad SDK's dislike types: the callback an express ad's close word fires.
package cn.alletia.nga.dislike;

public interface NGAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
