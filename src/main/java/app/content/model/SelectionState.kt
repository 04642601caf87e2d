package app.content.model

/**
 * Holds the ID of a target item and whether it is still pending.
 */
class SelectionState {
    var target: String? = null
    var pending = false
    /**
     * Both constructors leave pending false; only the target differs.
     */
    constructor() { target = null }
    constructor(id: String?) { target = id }
}
