package app.ui.adapter;

/**
 * Three item callbacks: primary action, delete, and cancel.
 */
public interface ItemActionListener {
    void onPrimaryAction();
    void onDelete();
    void onCancel();
}
