/*
 * Maps violation stage data onto a few stages with an active flag: codes 6 and 7 are inactive, and
 * any other code collapses to OTHER.
 */
package app.lease

import com.almedor.resident.data.ViolationStageDTO

enum class ViolationStage(val code: Int, val isActive: Boolean) {
    OTHER(-1, true),
    RESOLVED(6, false),
    OWNER_RESOLVED(7, false);

    companion object {

        /**
         * The stage code is tried first, then the parent stage: stage 3 with parent 6 gives
         * RESOLVED, while stage 3 with no parent or with parent 4 gives OTHER.
         */
        fun fromDto(dto: ViolationStageDTO?): ViolationStage? {
            if (dto == null) {
                return null
            }
            var stage: ViolationStage? = fromCode(dto.stage.toLong())
            if (stage == null) {
                val parentViolationStageId = dto.parentStage
                stage = if (parentViolationStageId == null) {
                    OTHER
                } else {
                    // Resolved code is 6
                    fromCode(parentViolationStageId.toLong()) ?: OTHER
                }
            }
            return stage
        }

        /**
         * Code -1 also matches, returning OTHER.
         */
        fun fromCode(code: Long): ViolationStage? {
            return entries.firstOrNull { it.code == code.toInt() }
        }
    }
}
