package app.taskedit

import com.almedor.resident.data.ModifyTaskDTO

class TaskDescriptionEditor : ConfirmWizardPage()  {
    /**
     * Replaces only the title (this is the title step's editor: ConfirmWizardPage). Other fields
     * of current are carried over by copy.
     */
    override fun applyContent(current: ModifyTaskDTO, content: String): ModifyTaskDTO {
        return current.copy(title = content)
    }
}
