/*
 * Stand-in for the carson_ho SearchView library interface of the same name (library not served).
 */
package scut.carson_ho.searchview;

/**
 * 点击搜索时回调，带着搜索的关键字。
 */
public interface ICallBack {
    void SearchAciton(String string);
}
