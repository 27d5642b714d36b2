package vue.exam.driver.ui.components;

import vue.exam.core.content.ViewMode;

public interface ViewTitleProvider {

    /**
     * @param index インデックス
     * @param viewMode 表示モード
     * @return ラベル
     */
    String getLabel(int index, ViewMode viewMode);
}
