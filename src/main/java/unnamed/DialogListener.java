package unnamed;

/**
 * 对话框关闭时得到回答
 */
public interface DialogListener {

	/**
	 * @param yes
	 *            选择了“是”（确定键）
	 */
	void dialogClosed(boolean yes);
}
