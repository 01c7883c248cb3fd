/*
 * Stage filters for violations, each giving label, hint and title resources plus an OData filter
 * expression. The expression is built from ViolationStage.RESOLVED's code, so the two stay in
 * step.
 */
package app.lease

import app.resources2.ResourceIds

enum class ViolationStageFilter(
    private val code: Int,
) {
    /**
     * Unlike RESOLVED, this expression ignores the stage when a parent stage is present and tests
     * only the parent.
     */
    UNRESOLVED(
        1,
    ) {
        override val labelRes: Int
            get() = ResourceIds.filter_unresolved

        override val hintRes: Int
            get() = ResourceIds.filter_unresolved_hint

        override val titleRes: Int
            get() = ResourceIds.violations_unresolved_title

        // With the resolved code 6 this reads: stage not 6 and no parent, or a parent that is not 6.
        override val oDataFilter: String
            get() =
                ViolationStage.RESOLVED.code.let { resolvedCode ->
                    "(ViolationStageV3/Stage ne $resolvedCode and ViolationStageV3/ParentViolationStageId eq null)" +
                            " or ( ViolationStageV3/ParentViolationStageId ne null and ViolationStageV3/ParentViolationStageId ne $resolvedCode)"
                }
    },
    RESOLVED(
        2,
    ) {
        override val labelRes: Int
            get() = ResourceIds.filter_resolved

        override val hintRes: Int
            get() = ResourceIds.filter_resolved_hint

        override val titleRes: Int
            get() = ResourceIds.violations_resolved_title

        // Produces "ViolationStageV3/Stage eq 6 or ViolationStageV3/ParentViolationStageId eq 6 ",
        // so a violation whose parent stage is resolved also counts as resolved.
        override val oDataFilter: String
            get() = ViolationStage.RESOLVED.code.let {
                "ViolationStageV3/Stage eq $it" +
                        " or ViolationStageV3/ParentViolationStageId eq $it "
            }
    };

    abstract val labelRes: Int

    abstract val hintRes: Int

    abstract val titleRes: Int
    abstract val oDataFilter: String
}
