/*
 * Pager adapter that builds one zoomable PhotoView per image string and loads it through
 * ImageLoader. A tap calls the close listener. A long press opens a two-item bottom list that
 * saves the shown bitmap or scans it for a QR code. Both actions run on an io thread and report
 * back on the main thread. They share one loading dialog and one CompositeDisposable: starting an
 * action disposes the previous one, and dismissing the loading dialog disposes the current one.
 */
package com.taltatia.cicloud.common.custom.preview.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.zxing.Result;
import com.taltatia.cicloud.common.custom.imageload.GlideOptions;
import com.taltatia.cicloud.common.custom.imageload.ImageLoader;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.utils.BitmapUtil;
import com.taltatia.cicloud.common.utils.QrUtils;
import com.taltatia.cicloud.variety.dialog.LoadingDialog;
import com.taltatia.cicloud.variety.dialog.botdialog.BottomListDialog;
import com.taltatia.cicloud.variety.router.PageRouter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PhotoAdapter extends PagerAdapter {

    /**
     * Taken from the container's context on the first instantiateItem call and used for dialogs,
     * toasts and routing.
     */
    private Activity activity;

    private List<String> imageUrls;

    /**
     * Called when a page is tapped, and with a null view after a successful QR scan; PreviewDialog
     * sets it to close itself.
     */
    private View.OnClickListener closeListener;

    public PhotoAdapter(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * Created on the first showMsg call and reused for every later save or scan.
     */
    LoadingDialog loadingDialog;

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Holds the subscription of the running save or scan. Each action disposes the old instance,
     * then replaces it with a new one.
     */
    CompositeDisposable disposable;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast throws ClassCastException if the pager's context is not an Activity.
        if(activity == null){
            activity = (Activity) container.getContext();
        }
        String imageUrl = imageUrls.get(position);
        final PhotoView photoView = new PhotoView(container.getContext());
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(closeListener != null){
                    closeListener.onClick(v);
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new BottomListDialog(activity)
                        .setDataList("保存图片","识别二维码")
                        .setOnItemClickListener(new BottomListDialog.OnItemClickListener() {
                            @Override
                            public void itemClick(int pos) {
                                try {
                                    // Reads a bitmap from the drawable the view currently shows; a
                                    // null result ends the click with no action.
                                    final Bitmap bitmap = BitmapUtil.drawable2Bitmap(photoView.getDrawable());
                                    if(bitmap == null){
                                        return;
                                    }
                                    // Item 0 is the save entry and item 1 the scan entry, matching
                                    // the order given to setDataList.
                                    if(pos == 0){
                                        saveToImage(bitmap);
                                    }

                                    if(pos == 1){
                                        scanImage(bitmap);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        })
                        .show();
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });

        // The view is added to the container before loading starts; destroyItem removes it again.
        container.addView(photoView);

        ImageLoader.getInstance().loadImage(container.getContext(), GlideOptions.Builder.newInstance().setImageView(photoView).setUrl(imageUrl).builder());
        return photoView;
    }

    private void showMsg(String msg){
        // The dismiss listener is set on every call. Dismissing the dialog, by the user or from
        // onNext or onError, disposes the current subscription.
        if(this.loadingDialog == null){
            loadingDialog = new LoadingDialog(activity);
        }

        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dispose();
            }
        });
        loadingDialog.setMsg(msg);

        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    private void scanImage(Bitmap bitmap){
        // The old subscription is disposed before the dialog is shown and before disposable is
        // replaced, so an earlier action stops reporting.
        dispose();
        showMsg("扫码中");
        disposable = new CompositeDisposable();
        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        // Runs on an io thread. A null result from QrUtils becomes an error, and
                        // onError shows its message as a toast.
                        Result scanningImage = QrUtils.scanningImage(bitmap);
                        if(scanningImage == null){
                            emitter.onError(new Throwable("无内容"));
                            return;
                        }
                        emitter.onNext(scanningImage.getText());
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the subscription to the shared CompositeDisposable lets dispose()
                        // and dialog dismissal cancel it.
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(String s) {
                        loadingDialog.dismiss();
                        // The decoded text goes to PageRouter as a web URL, then the preview is
                        // closed through the close listener.
                        PageRouter.newInstance().toWebUrl(s,activity);
                        if(closeListener != null){
                            closeListener.onClick(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtil.show(activity,e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void saveToImage(Bitmap bitmap){
        dispose();
        showMsg("保存中");
        disposable = new CompositeDisposable();
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Observable.create routes an exception thrown by saveImageToSystem to onError,
                // which shows its message as a toast.
                emitter.onNext(BitmapUtil.saveImageToSystem(bitmap));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The success toast is shown for any emitted value; the value itself is
                        // not checked.
                        loadingDialog.dismiss();
                        ToastUtil.show(activity,"保存成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtil.show(activity,e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void dispose(){
        // Does nothing before the first action. After dispose, a CompositeDisposable disposes
        // anything added to it, which is why each action creates a new one.
        if(disposable != null){
            disposable.dispose();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
        // reusing existing views.
        return POSITION_NONE;
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

}
