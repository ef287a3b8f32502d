package cyretix.paradva.flashlightpro.util

import kotlinx.coroutines.Job

private fun Job.offflash() {
}
