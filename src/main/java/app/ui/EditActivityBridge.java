package app.ui;

import app.ui.adapter.FontAdapter;

import com.frameeditor.core.adapters.EffectAdapter;
import com.miroro.beachframephotoeditor.EditActivity2;

/**
 * The font and effect lists' listener: the adapters act on this editor.
 */
public class EditActivityBridge implements FontAdapter.OnFontClickListener, EffectAdapter.OnEffectClickListener {

    public final EditActivity2 activity;

    public EditActivityBridge(EditActivity2 activity) {
        this.activity = activity;
    }
}
