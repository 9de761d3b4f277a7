/*
 * Stand-in for the carson_ho SearchView library interface of the same name (library not served).
 */
package scut.carson_ho.searchview;

/**
 * 点击返回时回调。
 */
public interface bCallBack {
    void BackAciton();
}
