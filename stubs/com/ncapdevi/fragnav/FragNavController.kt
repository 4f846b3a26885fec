// Stand-in for FragNav's FragNavController (com.ncapdevi.fragnav, which the registry does not
// serve): a stack of fragments per bottom-bar tab, kept in one container through the
// FragmentManager. Pushes add a fragment over the top of the current tab's stack, pops remove it,
// and switching tabs hides (or detaches) the top of one tab and shows the top of the other. The
// stacks are saved as fragment tags and found again in the FragmentManager on restore.
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy
import java.util.Stack

class FragNavController(private val fragmentManager: FragmentManager, @IdRes private val containerId: Int) {

    companion object {
        const val TAB1 = 0
        const val TAB2 = 1
        const val TAB3 = 2
        const val TAB4 = 3
        const val TAB5 = 4

        const val DETACH = 0
        const val HIDE = 1

        private const val STATE_INDEX = "fragnav_index"
        private const val STATE_STACK = "fragnav_stack_"
        private const val STATE_COUNT = "fragnav_stacks"
        private const val STATE_TAG = "fragnav_tag"
        private const val STATE_HISTORY = "fragnav_history"
    }

    interface TransactionListener {
        fun onTabTransaction(fragment: Fragment?, index: Int)
        fun onFragmentTransaction(fragment: Fragment?, transactionType: TransactionType)
    }

    interface RootFragmentListener {
        fun getRootFragment(index: Int): Fragment
        fun getNumberOfRootFragments(): Int
    }

    enum class TransactionType { PUSH, POP, REPLACE }

    var transactionListener: TransactionListener? = null
    var rootFragmentListener: RootFragmentListener? = null
    var fragNavLogger: FragNavLogger? = null
    var createEager = false
    var defaultTransactionOptions: FragNavTransactionOptions? = null
    var fragmentHideStrategy = DETACH
    var navigationStrategy: UniqueTabHistoryStrategy? = null

    private val stacks = ArrayList<Stack<Fragment>>()
    private val pushOptions = HashMap<String, FragNavTransactionOptions>()
    private var tagCount = 0

    var currentStackIndex = 0
        private set

    val currentStack: Stack<Fragment>?
        get() = stacks.getOrNull(currentStackIndex)

    val currentFrag: Fragment?
        get() = currentStack?.lastOrNull()

    /** Sets up the tabs' stacks and shows the root of [index], or restores the saved stacks. */
    fun initialize(index: Int, savedInstanceState: Bundle?) {
        if (savedInstanceState != null && restore(savedInstanceState)) {
            return
        }
        stacks.clear()
        val transaction = fragmentManager.beginTransaction()
        repeat(rootFragmentListener!!.getNumberOfRootFragments()) { tab ->
            stacks.add(Stack())
            if (createEager || tab == index) {
                add(transaction, tab, rootFragmentListener!!.getRootFragment(tab))
                if (tab != index) {
                    conceal(transaction, stacks[tab].peek())
                }
            }
        }
        currentStackIndex = index
        navigationStrategy?.onSwitchTab(index)
        transaction.commit()
        transactionListener?.onTabTransaction(currentFrag, index)
    }

    fun executePendingTransactions() {
        fragmentManager.executePendingTransactions()
    }

    fun switchTab(index: Int) {
        if (index == currentStackIndex) {
            return
        }
        val transaction = fragmentManager.beginTransaction()
        currentFrag?.let { conceal(transaction, it) }
        if (stacks[index].isEmpty()) {
            add(transaction, index, rootFragmentListener!!.getRootFragment(index))
        } else {
            reveal(transaction, stacks[index].peek())
        }
        transaction.commit()
        currentStackIndex = index
        navigationStrategy?.onSwitchTab(index)
        transactionListener?.onTabTransaction(currentFrag, index)
    }

    @JvmOverloads
    fun pushFragment(fragment: Fragment, transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions) {
        val transaction = fragmentManager.beginTransaction()
        transactionOptions?.let { transaction.setCustomAnimations(it.enterAnimation, it.exitAnimation) }
        currentFrag?.let { conceal(transaction, it) }
        val tag = add(transaction, currentStackIndex, fragment)
        transactionOptions?.let { pushOptions[tag] = it }
        transaction.commit()
        transactionListener?.onFragmentTransaction(fragment, TransactionType.PUSH)
    }

    /** Puts [fragment] in place of the top of the current tab's stack. */
    fun replaceFragment(fragment: Fragment) {
        val stack = currentStack ?: return
        val transaction = fragmentManager.beginTransaction()
        if (stack.isNotEmpty()) {
            remove(transaction, stack.pop())
        }
        add(transaction, currentStackIndex, fragment)
        transaction.commit()
        transactionListener?.onFragmentTransaction(fragment, TransactionType.REPLACE)
    }

    /**
     * Pops the top of the current tab's stack. At a tab's root it goes back to the tab visited
     * before, when the navigation strategy keeps a history; false when there was nothing to pop.
     */
    fun popFragment(): Boolean {
        val stack = currentStack ?: return false
        if (stack.size <= 1) {
            return navigationStrategy?.popTab() ?: false
        }
        val transaction = fragmentManager.beginTransaction()
        val top = stack.pop()
        (pushOptions[top.tag] ?: defaultTransactionOptions)?.let {
            transaction.setCustomAnimations(it.popEnterAnimation, it.popExitAnimation)
        }
        remove(transaction, top)
        reveal(transaction, stack.peek())
        transaction.commit()
        transactionListener?.onFragmentTransaction(currentFrag, TransactionType.POP)
        return true
    }

    /** Pops the current tab's stack down to its root. */
    fun clearStack() {
        val stack = currentStack ?: return
        if (stack.size <= 1) {
            return
        }
        val transaction = fragmentManager.beginTransaction()
        while (stack.size > 1) {
            remove(transaction, stack.pop())
        }
        reveal(transaction, stack.peek())
        transaction.commit()
        transactionListener?.onFragmentTransaction(currentFrag, TransactionType.POP)
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(STATE_INDEX, currentStackIndex)
        outState.putInt(STATE_COUNT, stacks.size)
        outState.putInt(STATE_TAG, tagCount)
        stacks.forEachIndexed { tab, stack ->
            outState.putStringArrayList(STATE_STACK + tab, ArrayList(stack.map { it.tag }))
        }
        navigationStrategy?.let { outState.putIntegerArrayList(STATE_HISTORY, ArrayList(it.history)) }
    }

    private fun restore(state: Bundle): Boolean {
        if (!state.containsKey(STATE_INDEX)) {
            return false
        }
        val restored = ArrayList<Stack<Fragment>>()
        for (tab in 0 until state.getInt(STATE_COUNT)) {
            val stack = Stack<Fragment>()
            for (tag in state.getStringArrayList(STATE_STACK + tab).orEmpty()) {
                val fragment = fragmentManager.findFragmentByTag(tag)
                if (fragment == null) {
                    fragNavLogger?.error("Could not restore the fragment stacks", IllegalStateException("No fragment with tag $tag"))
                    return false
                }
                stack.add(fragment)
            }
            restored.add(stack)
        }
        stacks.clear()
        stacks.addAll(restored)
        tagCount = state.getInt(STATE_TAG)
        currentStackIndex = state.getInt(STATE_INDEX)
        navigationStrategy?.history?.addAll(state.getIntegerArrayList(STATE_HISTORY).orEmpty())
        return true
    }

    private fun add(transaction: FragmentTransaction, tab: Int, fragment: Fragment): String {
        val tag = fragment.javaClass.name + (++tagCount)
        transaction.add(containerId, fragment, tag)
        stacks[tab].push(fragment)
        return tag
    }

    private fun remove(transaction: FragmentTransaction, fragment: Fragment) {
        pushOptions.remove(fragment.tag)
        transaction.remove(fragment)
    }

    private fun conceal(transaction: FragmentTransaction, fragment: Fragment) {
        if (fragmentHideStrategy == HIDE) transaction.hide(fragment) else transaction.detach(fragment)
    }

    private fun reveal(transaction: FragmentTransaction, fragment: Fragment) {
        if (fragmentHideStrategy == HIDE) transaction.show(fragment) else transaction.attach(fragment)
    }
}
