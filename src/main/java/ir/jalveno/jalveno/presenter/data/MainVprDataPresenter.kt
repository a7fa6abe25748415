package ir.jalveno.jalveno.presenter.data

/**
 * The main pager's position is carried by the same event class as the box pagers'.
 */
typealias MainVprDataPresenter = NewBoxVprDataPresenter
