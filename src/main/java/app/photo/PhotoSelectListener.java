/*
 * Callback receiving the PhotoBean of a photo the user selects.
 */
package app.photo;

public interface PhotoSelectListener {
    void onPhotoSelected(PhotoBean photoBean);
}
