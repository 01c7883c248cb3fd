/*
 * A wizard page whose applyContent returns a copy of the task with content as its description.
 */
package app.taskedit

import com.almedor.resident.data.ModifyTaskDTO

class TaskContentEditor: SimpleWizardPage() {
    override fun applyContent(current: ModifyTaskDTO, content: String) : ModifyTaskDTO {
       return current.copy(description = content)
    }
}
